/*
 * Clears the train selection by setting the selected train index to -1, then refreshes the booking
 * screen's views and cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.AutoBookActivity;

public class AutoBookResetTypeListener implements
		DialogInterface.OnClickListener {
	final AutoBookActivity activity;

	public AutoBookResetTypeListener(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AutoBookActivity.setSelectedTrain(activity, -1);

		AutoBookActivity.updateViews(activity);
		dialog.cancel();
	}
}
