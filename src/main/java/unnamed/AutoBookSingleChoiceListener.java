/*
 * Handles a pick in the train single-choice dialog. It records the index both here and on the
 * activity, turns auto refresh on, closes the dialog, and shows the chosen train's name. It then
 * resets all six train-class flags to checked and shows the label for all.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.AutoBookActivity;

public class AutoBookSingleChoiceListener implements
		DialogInterface.OnClickListener {
	final AutoBookActivity activity;
	private int selectedIndex;

	public AutoBookSingleChoiceListener(AutoBookActivity autoBookActivity,
			int selectedIndex) {
		activity = autoBookActivity;
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AutoBookActivity.showProgress(activity);
		setSelectedIndex(which);
		AutoBookActivity.setSelectedTrain(activity, which);
		AutoBookActivity.setAutoRefresh(activity, true);
		dialog.dismiss();
		AutoBookActivity.dismissProgress(activity);
		// The name is shown only for an index inside trainNames; -1 or an index past the end
		// leaves the text unchanged.
		if (AutoBookActivity.getSelectedTrain(activity) >= 0
				&& AutoBookActivity.getSelectedTrain(activity) < AutoBookActivity
						.getTrainNames(activity).length) {
			activity.trainNoText
					.setText(AutoBookActivity.getTrainNames(activity)[AutoBookActivity
							.getSelectedTrain(activity)]);
		}
		AutoBookActivity.setTrainClassChecked(activity, new boolean[] { true,
				true, true, true, true, true });
		activity.trainClassText.setText("全部");
	}
}
