/*
 * Reads the JSON reply to the login captcha check. It copies the loginRand and randError strings
 * into a Bundle under the keys loginrand and loginerror.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuthParser extends ParserBase{
	private static String TAG = "ParseLoginAuth";
	
	public Bundle parseAuthResponse(ByteArrayOutputStream outstream){
		Bundle res = null;
		String jsonStr = CommonUtil.toText(outstream);
		
		JSONObject jsonObj;
		try {
			if(jsonStr != null){
				jsonObj = new JSONObject(jsonStr);
				
				Bundle msg = new Bundle();
				String loginRand = jsonObj.getString("loginRand");
				String randErr = jsonObj.getString("randError");
				
				msg.putString("loginrand", loginRand);
				msg.putString("loginerror", randErr);
				res = msg;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			res = null;
		}
		
		return res;
	}
}
