/*
 * Runs both login requests in one background pass and returns a Bundle for
 * LoginActivity.showLoginResult, or null when a step fails. The caller's bundle is changed in
 * place: slot 3 of its "login" array receives loginRand between the two requests, so
 * RequestFactory builds the second request from the updated array. A SessionException is kept in
 * error so onPostExecute can offer relogin instead of the network toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ep.train.LoginActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;

/**
 * Sends the login in its two steps: "sendLoginAuth" gives loginRand (and whether the check code was
 * taken), then "sendLogin" posts the form with it. Each reply is read through ResponseRouter.
 */
public class LoginTask extends AsyncTask<Bundle, Void, Bundle> {

	final LoginActivity activity;
	Exception error;

	public LoginTask(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	protected Bundle doInBackground(Bundle... bundles) {
		error = null;
		Bundle bundle = bundles[0];
		// One router parses both replies; each reply is read with the data type that its own
		// request declares.
		ResponseRouter router = new ResponseRouter();
		try {
			BaseRequest authRequest = RequestFactory.createRequest("sendLoginAuth", bundle);
			ByteArrayOutputStream output = HttpUtils.sendRequest(authRequest);
			if (output == null) {
				return null;
			}
			Bundle auth = router.parseResponse(authRequest.getDataType(), output);
			if (auth == null) {
				return null;
			}
			// randError is "Y" when the check code was accepted; anything else is a wrong code.
			if (!"Y".equals(auth.getString("loginerror"))) {
				// This bundle goes on to showLoginResult like any parsed reply, with error set and
				// the reason as a plain key.
				Bundle res = new Bundle();
				res.putBoolean("error", true);
				res.putString("error_reson", "checkImgError");
				return res;
			}
			String login[] = bundle.getStringArray("login");
			// The array must hold at least four entries. Slot 3 is filled here and not by the
			// caller, and the array is put back so the bundle holds it for the second request.
			login[3] = auth.getString("loginrand");
			bundle.putStringArray("login", login);

			BaseRequest loginRequest = RequestFactory.createRequest("sendLogin", bundle);
			output = HttpUtils.sendRequest(loginRequest);
			if (output == null) {
				return null;
			}
			return router.parseResponse(loginRequest.getDataType(), output);
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		LoginActivity.dismissProgress(activity);
		if (error instanceof SessionException) {
			CommonUtil.showReloginDialog(activity);
			return;
		}
		// null stands for every other failure: no reply, an unparsed reply or any exception that
		// is not a SessionException.
		if (result == null) {
			Toast.makeText(activity.getApplicationContext(),
					LoginActivity.resourceText(activity, R.string.loading_data_error) + ":"
							+ LoginActivity.resourceText(activity, R.string.net_error),
					Toast.LENGTH_LONG).show();
			LoginActivity.reloadCheckImage(activity);
			return;
		}
		LoginActivity.showLoginResult(activity, result);
	}
}

