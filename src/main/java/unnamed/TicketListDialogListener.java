/*
 * Behaves the same as TicketListCancelListener: any press cancels the dialog, and neither the
 * button nor the stored ticket list screen is read.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.TicketListActivity;

/**
 * 处理用户在对话框按下按钮的事件，关闭对话框
 * 
 * 
 */
public class TicketListDialogListener implements DialogInterface.OnClickListener {

	final TicketListActivity ticketListActivity;

	public TicketListDialogListener(TicketListActivity activity) {
		this.ticketListActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
