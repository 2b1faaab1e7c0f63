/*
 * Reads nothing from the dialog. The redraw uses whatever state the activity holds when the button
 * is pressed, and only then is the dialog cancelled, which also runs any OnCancelListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.QueryTicketActivity;

/**
 * Dialog button that redraws the query form, then cancels the dialog.
 */
public class TrainClassConfirmListener implements DialogInterface.OnClickListener {

	final QueryTicketActivity activity;

	public TrainClassConfirmListener(QueryTicketActivity queryTicketActivity) {
		activity = queryTicketActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		QueryTicketActivity.refreshViewsFor(activity);
		dialog.cancel();
	}
}
