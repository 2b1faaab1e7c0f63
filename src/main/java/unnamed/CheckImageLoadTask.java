/*
 * Background load of the login check image: doInBackground first fetches session cookies into
 * CommonUtil.cookie when it is empty, then sends the getCheckImg request and routes the reply
 * through ResponseRouter by the request's data type. onPostExecute either shows a network error
 * toast or passes the bundle to LoginActivity.showCheckImage.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ep.train.LoginActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;

/**
 * Opens a session when there is none (its cookies go into CommonUtil.cookie), then loads the check
 * image and hands it to the login screen.
 */
public class CheckImageLoadTask extends AsyncTask<Void, Void, Bundle> {

	final LoginActivity activity;
	Exception error;

	public CheckImageLoadTask(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	protected Bundle doInBackground(Void... unused) {
		error = null;
		Bundle result = null;
		try {
			// The login page hands out the session cookie that every later request carries.
			if (CommonUtil.cookie.equals("")) {
				BaseRequest request = new BaseRequest();
				request.setMethod("GET");
				request.setUrl(RequestFactory.initLoginUrl);
				request.setScheme("https");
				request.applyHeaders();
				CommonUtil.cookie = HttpUtils.fetchCookies(request);
			}
			BaseRequest request = RequestFactory.createRequest("getCheckImg", null);
			ByteArrayOutputStream output = HttpUtils.sendRequest(request);
			if (output != null) {
				// The request's data type picks the parser, so the reply is decoded by the
				// check-image parser.
				result = new ResponseRouter().parseResponse(request.getDataType(), output);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		return result;
	}

	/**
	 * No image means no session could be opened or the image did not come: the network message is
	 * shown and a tap on the image tries again.
	 */
	@Override
	protected void onPostExecute(Bundle result) {
		if (result == null) {
			Toast.makeText(activity.getApplicationContext(),
					LoginActivity.resourceText(activity, R.string.loading_data_error) + ":"
							+ LoginActivity.resourceText(activity, R.string.net_error),
					Toast.LENGTH_LONG).show();
			return;
		}
		LoginActivity.showCheckImage(activity, result);
	}
}
