/*
 * Keeps the last tapped position in checkedItem, which starts at the value given to the
 * constructor, and gives the same index to the activity. dismiss() is used, so no OnCancelListener
 * runs, and the form is redrawn after the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.QueryTicketActivity;

/**
 * Picks one train by index, closes the choice dialog and redraws the query form.
 */
public class TrainNoChoiceListener implements
		DialogInterface.OnClickListener {
	final QueryTicketActivity activity;
	private int checkedItem;

	public TrainNoChoiceListener(QueryTicketActivity queryTicketActivity,
			int checkedItem) {
		activity = queryTicketActivity;
		this.checkedItem = checkedItem;
	}

	public int getCheckedItem() {
		return checkedItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		checkedItem = which;
		QueryTicketActivity.setSelectedTrainIndex(activity, which);
		dialog.dismiss();
		QueryTicketActivity.refreshViewsFor(activity);
	}
}
