/*
 * Sends one payment request in the background and routes the reply on the UI thread. payMethod
 * keeps the request's data type so the reply is handled by kind. A gateway reply is parsed into
 * channel data, merged with the submit screen's extras, and opens the bank page. A pre-order reply
 * has its pay parameters stored as the extras and passed to payThroughGateway. Session loss shows
 * the relogin dialog, and a missing reply shows a network error message.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ep.train.PayBankActivity;
import com.ep.train.SubmitSuccessActivity;

import java.io.ByteArrayOutputStream;

public class PayRequestTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final SubmitSuccessActivity submitActivity;
	/**
	 * Cleared only when a SessionException is caught; it starts true so other runs fall through to
	 * the response checks.
	 */
	private boolean requestOk = true;
	private Exception error = null;
	private String payMethod = "";

	private PayRequestTask(SubmitSuccessActivity activity) {
		this.submitActivity = activity;
	}

	public PayRequestTask(SubmitSuccessActivity activity, PayRequestTask unused) {
		this(activity);
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseRequest... params) {
		return this.fetchPayResponse(params);
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream response) {
		this.handlePayResponse(response);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected ByteArrayOutputStream fetchPayResponse(BaseRequest... params) {
		ByteArrayOutputStream response = null;
		try {
			// Reset so handlePayResponse sees only this send's failure.
			error = null;
			BaseRequest request = params[0];
			// Read before sending, so payMethod is set even when the send fails.
			payMethod = request.getDataType();
			response = HttpUtils.sendRequest(request);
		} catch (SessionException se) {
			// Session loss is recorded through requestOk rather than error, so the relogin dialog
			// comes from the !requestOk branch.
			requestOk = false;
		} catch (Exception e) {
			error = e;
		}
		return response;
	}

	protected void handlePayResponse(ByteArrayOutputStream response) {
		// Other errors leave the output null and are shown as a missing output is, below.
		if (error instanceof SessionException) {
			if (SubmitSuccessActivity.getProgressDialog(submitActivity) != null) {
				SubmitSuccessActivity.getProgressDialog(submitActivity).dismiss();
			}
			CommonUtil.showReloginDialog(submitActivity);
		} else {
			if (!requestOk) {
				CommonUtil.showReloginDialog(submitActivity);
			} else if (response == null) {
				SubmitSuccessActivity.showMessage(submitActivity, "网络异常，请稍后重试！");
			} else if (payMethod == "paygateway") {
				if (error != null) {
					SubmitSuccessActivity.showMessage(submitActivity, "网络异常，请稍后重试！");
				} else {
					ChannelParser parser = new ChannelParser(response);
					Bundle data = parser.parseChannelInfo();
					// The extras are added after the parsed channel data, so on a key clash the
					// extras' value wins.
					data.putAll(SubmitSuccessActivity.getExtras(submitActivity));
					// 关闭进度对话框
					if (SubmitSuccessActivity.getProgressDialog(submitActivity) != null) {
						SubmitSuccessActivity.getProgressDialog(submitActivity).dismiss();
					}
					Intent intent = new Intent();
					intent.setClass(submitActivity, PayBankActivity.class);
					intent.putExtras(data);
					submitActivity.startActivity(intent);
					submitActivity.finish();
				}
			} else if (payMethod == "preorderpay") {
				PayParamParser parser = new PayParamParser(response);
				SubmitSuccessActivity.setExtras(submitActivity, parser.parsePayParams());
				submitActivity.payThroughGateway(SubmitSuccessActivity.getExtras(submitActivity));
			}
		}
	}
}
