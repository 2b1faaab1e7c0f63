/*
 * Builds the POST that hands an order to the payment gateway host. Its headers replace the base
 * set rather than extending it. buildBody turns six bundle values into an encoded form body and
 * then decodes that body into params. bindParams fills params directly from the same six keys and
 * fails on the first missing one.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PayGatewayRequest extends BaseRequest {
	public PayGatewayRequest() {
		setMethod("POST");
		setUrl(RequestFactory.payGatewayUrl);
		setScheme("https");
		applyHeaders();
	}

	@Override
	public void buildBody(Bundle bundle) {
		super.buildBody(bundle);
		try {
			// Every key must be present, because a null reaches URLEncoder.encode, which throws,
			// and only the encoding exception is caught.
			String interfaceName = URLEncoder.encode(bundle.getString("interfaceName"),"UTF-8");
			String interfaceVersion = URLEncoder.encode(bundle.getString("interfaceVersion"),"UTF-8");
			String tranData = URLEncoder.encode(bundle.getString("tranData"),"UTF-8");
			String merSign = URLEncoder.encode(bundle.getString("merSignMsg"),"UTF-8");
			String appId = URLEncoder.encode(bundle.getString("appId"),"UTF-8");
			String transType = URLEncoder.encode(bundle.getString("transType"),"UTF-8");
			body.append(String.format("interfaceName=%s&interfaceVersion=%s&tranData=%s&merSignMsg=%s"
					+ "&appId=%s&transType=%s", interfaceName,interfaceVersion,tranData,merSign,appId,transType));
			parseParams();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.d("ReqPayGateWay"," urlencode error");
		}
	}

	public void bindParams(Bundle bundle) {
		String requiredFields[] = new String[] { "interfaceName", "interfaceVersion",
				"tranData", "merSignMsg", "appId", "transType" };
		params = new ArrayList();
		StringBuilder builder = new StringBuilder();
		String value;
		BasicNameValuePair nvp;
		for (int i = 0; i < requiredFields.length; i++) {
			value = bundle.getString(requiredFields[i]);
			if (value == null) {
				// The wrapped Exception is checked, yet rethrow lets it leave this method
				// undeclared; the throw keyword only satisfies the compiler, since rethrow never
				// returns.
				throw PayGatewayRequest.<RuntimeException>rethrow(new Exception("bundle no key[" + requiredFields[i]
						+ "]"));
			} else {
				nvp = new BasicNameValuePair(requiredFields[i], value);
				params.add(nvp);
			}
		}
	}

	@Override
	public void applyHeaders() {
		// This does not call super, so every header comes from this list.
		headers.put("Accept-Language", "zh-CN");
		headers.put("User-Agent", " Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Host", "epay.12306.cn");
		headers.put("Connection", " Keep-Alive");
		headers.put("Cache-Control", " no-cache");
		headers.put("Cookie", CommonUtil.getCookie());
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the cast is unchecked and the
		// original exception object is thrown unchanged.
		throw (T) thrown;
	}
}
