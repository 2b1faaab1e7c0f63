/*
 * dismiss() skips any OnCancelListener, so the only work done is the reload through
 * OrderCommitActivity.loadPassengersFor, and the activity stays open for another submit.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.OrderCommitActivity;

/**
 * “确定” of the order error dialog: closes the dialog and loads the order page again (its hidden
 * inputs, which each submit appends to, and a new pass code), so the order can be corrected and
 * submitted again.
 */
public class OrderErrorOkListener implements DialogInterface.OnClickListener {

	final OrderCommitActivity activity;

	public OrderErrorOkListener(OrderCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		OrderCommitActivity.loadPassengersFor(activity);
	}
}
