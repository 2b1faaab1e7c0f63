/*
 * Dialog button that resets the activity's selected train index, redraws the query form from that
 * state and only then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.QueryTicketActivity;

public class TrainNoAllListener implements
		DialogInterface.OnClickListener {
	final QueryTicketActivity activity;

	public TrainNoAllListener(QueryTicketActivity queryTicketActivity) {
		activity = queryTicketActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 clears the selected train before the views are redrawn.
		QueryTicketActivity.setSelectedTrainIndex(activity, -1);

		QueryTicketActivity.refreshViewsFor(activity);
		dialog.cancel();
	}
}
