/*
 * Sends a contact request off the UI thread and shows the server's reply message on the contact
 * detail screen. A lost session leads to the relogin dialog. Otherwise showResult pulls the text
 * of the page's message script variable out of the HTML. A generic network error message is shown
 * instead when the body is missing, lacks the variable or fails to parse.
 */
package unnamed;

import android.os.AsyncTask;

import com.ep.train.ContactDetailActivity;

import java.io.ByteArrayOutputStream;

public class ContactDetailMessageTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final ContactDetailActivity activity;

	Exception error;

	public ContactDetailMessageTask(ContactDetailActivity contactDetailActivity) {
		super();
		activity = contactDetailActivity;
	}

	protected ByteArrayOutputStream doRequest(BaseRequest... request) {
		error = null;
		ByteArrayOutputStream output = null;
		try {
			output = HttpUtils.sendRequest(request[0]);
		} catch (Exception e) {
			error = e;
		}
		return output;
	}

	protected void showResult(ByteArrayOutputStream output) {
		// Other errors leave the output null and are shown as a missing output is, below.
		if (error instanceof SessionException) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			CommonUtil.showReloginDialog(activity);
		} else {
			if (output == null) {
				ContactDetailActivity.showErrorOn(activity, "网络异常，请稍后重试");
				return;
			}
			try {
				// Extract the text of the page's "var message" script variable.
				String htmlCode = output.toString();
				if (htmlCode.indexOf("var message = \"") < 0) {
					ContactDetailActivity.showErrorOn(activity, "网络异常，请稍后重试");
					return;
				}
				// Keeps everything after the opening quote. For the input var message = "Saved";
				// the remainder is Saved"; and the cut at the next quote leaves Saved.
				htmlCode = htmlCode.substring(htmlCode
						.indexOf("var message = \"")
						+ "var message = \"".length(), htmlCode.length());
				String message = htmlCode
						.substring(0, htmlCode.indexOf("\""));
				ContactDetailActivity.showErrorOn(activity, message);
			} catch (Exception e) {
				ContactDetailActivity.showErrorOn(activity, "网络异常，请稍后重试");
			}
		}
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseRequest... request) {
		return doRequest(request);
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream output) {
		showResult(output);
	}
}
