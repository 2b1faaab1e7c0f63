/*
 * Fetches a contact's detail page off the UI thread and fills the contact form from it on the UI
 * thread. doRequest clears error and then records any exception from the request. showResult uses
 * error to choose between the relogin dialog and the normal path, where ContactFormParser reads
 * the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.ep.train.ContactDetailActivity;

import java.io.ByteArrayOutputStream;

public class ContactDetailLoadTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final ContactDetailActivity activity;
	Exception error;

	public ContactDetailLoadTask(ContactDetailActivity contactDetailActivity) {
		super();
		activity = contactDetailActivity;
	}

	protected ByteArrayOutputStream doRequest(BaseRequest... request) {
		// Cleared before the request so that showResult reflects only this request.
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
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// Any exception from parsing is caught and shown as the same network error
				// message.
				new ContactFormParser(activity, output.toString())
						.parseContactForm();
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
