package unnamed;

import android.os.Bundle;

public class LoginRequest extends BaseRequest {

	@Override
	public void buildBody(Bundle bundle) {
		super.buildBody(bundle);
		String str[] = bundle.getStringArray("login");
		body.append("loginRand=").append(str[3])
		.append("&refundLogin=N&refundFlag=Y&loginUser.user_name=")
		.append(str[0])
		.append("&nameErrorFocus=&user.password=").append(str[1])
		.append("&passwordErrorFocus=&randCode=").append(str[2])
		.append("&randErrorFocus=focus");
		parseParams();
	}
}
