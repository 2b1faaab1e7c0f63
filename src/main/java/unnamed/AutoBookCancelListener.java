/*
 * Dialog button handler that refreshes the booking screen through AutoBookActivity.updateViews,
 * then cancels the clicked dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.AutoBookActivity;

public class AutoBookCancelListener implements DialogInterface.OnClickListener {

	final AutoBookActivity activity;

	public AutoBookCancelListener(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		AutoBookActivity.updateViews(activity);
		dialog.cancel();
	}
}
