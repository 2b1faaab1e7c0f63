/*
 * Makes the same cancel call as the back button, so both buttons end the dialog alike and neither
 * finishes the activity nor changes the ticket list.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.ShowTicketListActivity;

/**
 * The "确定" button of ShowTicketListActivity's message dialog: closes the dialog and stays on the
 * list.
 */
public class TicketConfirmListener implements DialogInterface.OnClickListener {

	final ShowTicketListActivity showTicketListActivity;

	public TicketConfirmListener(ShowTicketListActivity activity) {
		this.showTicketListActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
