/*
 * Starts OrderManageActivity with an explicit intent and then finishes the bank choice screen.
 * Because of that, back from order management does not return to this screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ep.train.OrderManageActivity;
import com.ep.train.PayBankActivity;

/**
 * Title-bar back of the bank choice screen: like its back key, opens OrderManageActivity and
 * closes the screen.
 */
public class PayBankBackListener implements View.OnClickListener {

	final PayBankActivity activity;

	public PayBankBackListener(PayBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderManageActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
