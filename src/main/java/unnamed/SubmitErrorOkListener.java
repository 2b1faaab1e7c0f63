/*
 * dismiss() closes the dialog without any OnCancelListener firing; loadPassengersFor then reloads
 * the page so the user can correct the order and submit again.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.OrderCommitActivity;

/**
 * “确定” of the submit error dialog: closes the dialog and loads the order page again.
 */
public class SubmitErrorOkListener implements DialogInterface.OnClickListener {

	final OrderCommitActivity activity;

	public SubmitErrorOkListener(OrderCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		OrderCommitActivity.loadPassengersFor(activity);
	}
}
