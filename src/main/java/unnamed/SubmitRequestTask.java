/*
 * Sends one request in the background. On the UI thread, it shows the relogin dialog on session
 * loss, or a network error message when no response came. Otherwise it starts
 * DelayedOrderManageTask.
 */
package unnamed;

import android.os.AsyncTask;

import com.ep.train.SubmitSuccessActivity;

import java.io.ByteArrayOutputStream;

/**
 * 发送请求的异步任务类，成功后延时进入订单管理界面
 * 
 * 
 */
public class SubmitRequestTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final SubmitSuccessActivity submitActivity;
	Exception error;

	public SubmitRequestTask(SubmitSuccessActivity activity) {
		this.submitActivity = activity;
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseRequest... params) {
		return this.fetchResponse(params);
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream response) {
		this.handleResponse(response);
	}

	protected ByteArrayOutputStream fetchResponse(BaseRequest... params) {
		ByteArrayOutputStream response = null;
		try {
			// Reset so handleResponse reacts only to this send's failure.
			error = null;
			response = HttpUtils.sendRequest(params[0]);
		} catch (Exception e) {
			error = e;
		}
		return response;
	}

	protected void handleResponse(ByteArrayOutputStream response) {
		// Errors other than SessionException leave the response null, which shows the network error.
		if (error instanceof SessionException) {
			// This method dismisses the progress dialog only on session loss; on a network error
			// the dialog is left showing.
			if (SubmitSuccessActivity.getProgressDialog(submitActivity) != null) {
				SubmitSuccessActivity.getProgressDialog(submitActivity).dismiss();
			}
			CommonUtil.showReloginDialog(submitActivity);
		} else if (response == null) {
			SubmitSuccessActivity.showMessage(submitActivity, "网络异常，请稍后重试！");
		} else {
			// Any other run opens order management after a 5000 ms wait.
			new DelayedOrderManageTask(submitActivity).execute(5000);
		}

	}

}
