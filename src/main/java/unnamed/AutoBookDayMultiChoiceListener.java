/*
 * Keeps the train-class multi-choice dialog and the activity's checked array in step, with item 0
 * working as a select-all entry for items 1 to 5.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.AutoBookActivity;

public class AutoBookDayMultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final AutoBookActivity activity;

	public AutoBookDayMultiChoiceListener(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The clicked item's flag is stored first so the all-checked test below sees the new
		// state.
		AutoBookActivity.getTrainClassChecked(activity)[which] = isChecked;

		// Item 0 toggles all other items.
		if (which == 0) {
			// The list view's check mark and the array entry are both set, so display and state
			// match for each item.
			for (int i = 1; i < AutoBookActivity.getTrainClassChecked(activity).length; i++) {
				AutoBookActivity.getTrainClassList(activity)
						.setItemChecked(i, isChecked);
				AutoBookActivity.getTrainClassChecked(activity)[i] = isChecked;
			}
		} else {
			// Item 0 is checked only when items 1 to 5 are all checked; for example, unchecking
			// item 3 also clears item 0.
			if (AutoBookActivity.getTrainClassChecked(activity)[1]
					&& AutoBookActivity.getTrainClassChecked(activity)[2]
					&& AutoBookActivity.getTrainClassChecked(activity)[3]
					&& AutoBookActivity.getTrainClassChecked(activity)[4]
					&& AutoBookActivity.getTrainClassChecked(activity)[5]) {
				AutoBookActivity.getTrainClassChecked(activity)[0] = true;
				AutoBookActivity.getTrainClassList(activity)
						.setItemChecked(0, true);
			} else {
				AutoBookActivity.getTrainClassChecked(activity)[0] = false;
				AutoBookActivity.getTrainClassList(activity)
						.setItemChecked(0, false);
			}
		}
	}
}
