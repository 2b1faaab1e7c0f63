/*
 * Handles taps in the train-class multi-choice dialog by writing both the activity's boolean array
 * and the dialog ListView's checked state, so the shown ticks and the stored flags stay equal.
 * Item 0 acts as a master switch over the rest, and the other items recompute it.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.QueryTicketActivity;

/**
 * Keeps the train-class check array and the list in step. Item 0 stands for items 1 to 5, so both
 * need at least six entries.
 */
public class TrainClassCheckListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final QueryTicketActivity activity;

	public TrainClassCheckListener(QueryTicketActivity queryTicketActivity) {
		activity = queryTicketActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The tapped entry is stored first, so the checks below already see its new value.
		QueryTicketActivity.getTrainClassChecked(activity)[which] = isChecked;

		// Item 0 toggles all other items.
		if (which == 0) {
			// With a six-entry array, checking item 0 sets items 1 to 5. Any entries beyond 5 are
			// set as well, although the recomputation below looks only at items 1 to 5.
			for (int i = 1; i < QueryTicketActivity.getTrainClassChecked(activity).length; i++) {
				QueryTicketActivity.getDialogListView(activity)
						.setItemChecked(i, isChecked);
				QueryTicketActivity.getTrainClassChecked(activity)[i] = isChecked;
			}
		} else {
			// Any change to items 1 to 5 recomputes item 0, which is checked only when all five
			// are checked.
			if (QueryTicketActivity.getTrainClassChecked(activity)[1]
					&& QueryTicketActivity.getTrainClassChecked(activity)[2]
					&& QueryTicketActivity.getTrainClassChecked(activity)[3]
					&& QueryTicketActivity.getTrainClassChecked(activity)[4]
					&& QueryTicketActivity.getTrainClassChecked(activity)[5]) {
				// Worked case: with items 1 to 4 ticked, ticking 5 makes all five true and item 0
				// is ticked; unticking any one of them afterwards clears item 0 again.
				QueryTicketActivity.getTrainClassChecked(activity)[0] = true;
				QueryTicketActivity.getDialogListView(activity)
						.setItemChecked(0, true);
			} else {
				QueryTicketActivity.getTrainClassChecked(activity)[0] = false;
				QueryTicketActivity.getDialogListView(activity)
						.setItemChecked(0, false);
			}
		}
	}
}
