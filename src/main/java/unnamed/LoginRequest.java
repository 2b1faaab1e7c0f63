/*
 * Fills the login form body from the bundle's "login" array, then decodes that body into params.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginRequest extends BaseRequest {

	@Override
	public void buildBody(Bundle bundle) {
		super.buildBody(bundle);
		// Index 0 is the user name, 1 the password, 2 randCode and 3 loginRand, so the array must
		// hold at least four items.
		String login[] = bundle.getStringArray("login");
		try {
			// loginRand is appended without encoding, so parseParams decodes it as though it were
			// already encoded.
			body.append("loginRand=").append(login[3])
			.append("&refundLogin=N&refundFlag=Y&loginUser.user_name=")
			.append(URLEncoder.encode(login[0], "UTF-8"))
			.append("&nameErrorFocus=&user.password=").append(URLEncoder.encode(login[1], "UTF-8"))
			.append("&passwordErrorFocus=&randCode=").append(URLEncoder.encode(login[2], "UTF-8"))
			.append("&randErrorFocus=focus");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parseParams();
	}
}
