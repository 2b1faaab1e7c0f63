/*
 * Only cancels the dialog, which runs any OnCancelListener set on it and then dismisses it;
 * ShowTicketListActivity itself stays open and unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.ShowTicketListActivity;

/**
 * The "返回" button of ShowTicketListActivity's message dialog: closes the dialog, as
 * TicketListActivity's does.
 */
public class TicketBackListener implements DialogInterface.OnClickListener {

	final ShowTicketListActivity showTicketListActivity;

	public TicketBackListener(ShowTicketListActivity activity) {
		this.showTicketListActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
