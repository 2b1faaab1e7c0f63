/*
 * Sorts the HTML page returned after a login attempt into captcha error, credential error or
 * success. The outcome is recorded in a Bundle as an error flag plus either a reason or the login
 * text.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.jsoup.select.Elements;

public class LoginPageParser extends HtmlPage {
	public LoginPageParser(ByteArrayOutputStream stream){
		super(stream);
	}

	public Bundle parseLoginResult(ByteArrayOutputStream res){
		Bundle msg = new Bundle();
		
		Elements errDom = select("#randErr");

		if (errDom != null && !errDom.isEmpty()) {
			msg.putBoolean("error", true);
			msg.putString("error_reson", "checkImgError");
		} else {

			Elements domTitle = select("title");

			// 登陆失败，用户名或密码错误
			if (domTitle == null || domTitle.isEmpty() || !domTitle.first().html().equals("系统消息")) {
				msg.putBoolean("error", true);
				msg.putString("error_reson", "nameOrPwError");
			} else {
				msg.putBoolean("error", false);
				
				//获取登录信息
				Elements h1El = select("h1");
				// text() joins the text of every h1 on the page.
				msg.putString("login_info", h1El.text());
			}

		}
		
		return msg;
	}
}
