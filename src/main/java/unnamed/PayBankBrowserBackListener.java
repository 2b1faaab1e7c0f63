/*
 * Passes the title-bar click to the activity's static returnToOrdersOf, so this button leaves the
 * pay page the same way as any other caller of that method.
 */
package unnamed;

import android.view.View;

import com.ep.train.PayBankBrowserActivity;

/**
 * Title-bar back of the pay page: like its back key, returns to order management.
 */
public class PayBankBrowserBackListener implements View.OnClickListener {

	final PayBankBrowserActivity activity;

	public PayBankBrowserBackListener(PayBankBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PayBankBrowserActivity.returnToOrdersOf(activity);
	}
}
