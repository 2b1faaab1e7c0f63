/*
 * Writes the three login fields into the form body after the base class's own part, taking them
 * from the first three entries of the bundle's "login" array. Each field is URL-encoded with
 * UTF-8, so an '&' or '=' typed in a password can't split the form. UTF-8 support is required on
 * every Java platform.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The loginAysnSuggest POST sent before the login itself. It carries the user name, password and
 * check code of the "login" array; the reply's loginRand then goes into that array for the login.
 */
public class LoginAuthRequest extends BaseRequest {

	@Override
	public void buildBody(Bundle bundle) {
		super.buildBody(bundle);
		String login[] = bundle.getStringArray("login");
		try {
			body.append("loginUser.user_name=").append(URLEncoder.encode(login[0], "UTF-8"))
			.append("&user.password=").append(URLEncoder.encode(login[1], "UTF-8"))
			.append("&randCode=").append(URLEncoder.encode(login[2], "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parseParams();
	}
}
