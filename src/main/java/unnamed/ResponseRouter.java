/*
 * Picks a response parser by method name, ignoring case, for the check image, login auth and login
 * steps. Any other name returns a null Bundle.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ResponseRouter {

	public Bundle parseResponse(String method, ByteArrayOutputStream output) {
		Bundle responseBundle = null;
		if (method.equalsIgnoreCase("getCheckImg")) {
			responseBundle = new CheckImageParser().parse(output);
		} else if (method.equalsIgnoreCase("sendLoginAuth")) {
			responseBundle = new LoginAuthParser().parseAuthResponse(output);
		} else if (method.equalsIgnoreCase("sendLogin")) {
			responseBundle = new LoginPageParser(output).parseLoginResult(output);
		}
		return responseBundle;
	}
}
