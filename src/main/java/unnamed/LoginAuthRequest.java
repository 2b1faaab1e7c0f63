package unnamed;

import android.os.Bundle;

/**
 * The loginAysnSuggest POST sent before the login itself. It carries the user name, password and
 * check code of the "login" array; the reply's loginRand then goes into that array for the login.
 */
public class LoginAuthRequest extends BaseRequest {

	@Override
	public void buildBody(Bundle bundle) {
		super.buildBody(bundle);
		String str[] = bundle.getStringArray("login");
		body.append("loginUser.user_name=").append(str[0])
		.append("&user.password=").append(str[1])
		.append("&randCode=").append(str[2]);
		parseParams();
	}
}
