/*
 * Keeps the seat-class multi-choice dialog and the activity's seat-class checked array in step,
 * treating item 0 as a select-all entry for items 1 to 10. A click on item 0 copies its new state
 * to all ten other items, both in the array and in the dialog's list view. A click on any other
 * item recomputes item 0 from those ten.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.AutoBookActivity;

public class AutoBookSeatMultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final AutoBookActivity activity;

	public AutoBookSeatMultiChoiceListener(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Stored before the branches so the all-checked test below includes this click.
		AutoBookActivity.getSeatClassChecked(activity)[which] = isChecked;

		if (which == 0) {
			// Indexes up to 10 are used, so the array and the list need at least eleven entries or
			// an index error is thrown.
			AutoBookActivity.getSeatClassList(activity).setItemChecked(1,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[1] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(2,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[2] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(3,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[3] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(4,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[4] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(5,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[5] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(6,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[6] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(7,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[7] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(8,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[8] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(9,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[9] = isChecked;
			AutoBookActivity.getSeatClassList(activity).setItemChecked(10,
					isChecked);
			AutoBookActivity.getSeatClassChecked(activity)[10] = isChecked;
		} else {
			// For example, with items 1 to 10 all checked, unchecking item 4 makes this test false
			// and clears item 0; checking item 4 again sets item 0 back.
			if (AutoBookActivity.getSeatClassChecked(activity)[1]
					&& AutoBookActivity.getSeatClassChecked(activity)[2]
					&& AutoBookActivity.getSeatClassChecked(activity)[3]
					&& AutoBookActivity.getSeatClassChecked(activity)[4]
					&& AutoBookActivity.getSeatClassChecked(activity)[5]
					&& AutoBookActivity.getSeatClassChecked(activity)[6]
					&& AutoBookActivity.getSeatClassChecked(activity)[7]
					&& AutoBookActivity.getSeatClassChecked(activity)[8]
					&& AutoBookActivity.getSeatClassChecked(activity)[9]
					&& AutoBookActivity.getSeatClassChecked(activity)[10]) {
				AutoBookActivity.getSeatClassChecked(activity)[0] = true;
				// The list view is updated along with the array so the select-all check mark
				// matches the stored state.
				AutoBookActivity.getSeatClassList(activity).setItemChecked(0,
						true);
			} else {
				AutoBookActivity.getSeatClassChecked(activity)[0] = false;
				AutoBookActivity.getSeatClassList(activity).setItemChecked(0,
						false);
			}
		}
	}
}
