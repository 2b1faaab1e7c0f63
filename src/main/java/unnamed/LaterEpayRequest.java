/*
 * Builds a POST for deferred payment of one order. The order sequence number goes into the URL,
 * and the form is sent as a name/value list rather than as a text body.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LaterEpayRequest extends BaseRequest {

	public LaterEpayRequest(String orderSequenceNo) {
		setMethod("POST");
		// laterEpayUrl holds one %s, which receives the order sequence number as given, without
		// URL encoding.
		setUrl(String.format(RequestFactory.laterEpayUrl, orderSequenceNo));
		setScheme("https");
		applyHeaders();
	}

	@Override
	public void buildBody(Bundle bundle) {
		String requiredFields[] = new String[] { "org.apache.struts.taglib.html.TOKEN",     
				"ticket_key" };
		params = new ArrayList();
		String value;
		BasicNameValuePair nvp;
		for (int i = 0; i < requiredFields.length; i++) {
			value = bundle.getString(requiredFields[i]);
			// A missing key is only logged, and the pair is still added with a null value.
			if (value == null) {
				Log.i("ycs", "bundle no bug");
			}
			nvp = new BasicNameValuePair(requiredFields[i], value);
			params.add(nvp);
		}
		params.add(new BasicNameValuePair("queryOrderDTO.from_order_date",""));
		params.add(new BasicNameValuePair("queryOrderDTO.to_order_date",""));
	}

	@Override
	public void applyHeaders() {
		super.applyHeaders();
	}
}
