/*
 * Waits in the background for the number of milliseconds passed to execute. Then, on the UI
 * thread, it dismisses the submit screen's progress dialog if one exists, opens order management
 * and finishes the submit screen.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.ep.train.OrderManageActivity;
import com.ep.train.SubmitSuccessActivity;

public class DelayedOrderManageTask extends AsyncTask<Integer, Integer, Integer> {

	final SubmitSuccessActivity activity;

	DelayedOrderManageTask(SubmitSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return this.waitBeforeRedirect(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		this.goToOrderManage(result);
	}

	protected Integer waitBeforeRedirect(Integer... params) {
		try {
			// Only the first parameter is read, so calling execute with no arguments throws here.
			// An interruption is only logged, and the redirect still happens.
			Thread.sleep(params[0]);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	protected void goToOrderManage(Integer result) {
		if (SubmitSuccessActivity.getProgressDialog(activity) != null) {
			SubmitSuccessActivity.getProgressDialog(activity).dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderManageActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
