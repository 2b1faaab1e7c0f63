/*
 * Cancels the dialog when the button it is attached to is pressed. Neither the button pressed nor
 * the stored ticket list screen is used.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.TicketListActivity;

/**
 * 处理用户在对话框按下“取消”按钮的事件
 * 
 * 
 */
public class TicketListCancelListener implements DialogInterface.OnClickListener {

	final TicketListActivity ticketListActivity;

	public TicketListCancelListener(TicketListActivity activity) {
		this.ticketListActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
