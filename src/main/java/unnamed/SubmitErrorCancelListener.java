/*
 * cancel() runs any OnCancelListener on the dialog before dismissing it, and finish() then closes
 * OrderCommitActivity without another submit.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.OrderCommitActivity;

/**
 * “返回” of the submit error dialog: closes the dialog and leaves the order screen.
 */
public class SubmitErrorCancelListener implements DialogInterface.OnClickListener {

	final OrderCommitActivity activity;

	public SubmitErrorCancelListener(OrderCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
