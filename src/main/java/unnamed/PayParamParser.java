/*
 * Gathers the six hidden payment form fields from an HTML page into a Bundle. It stops at the
 * first failed lookup and returns the fields collected up to that point.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class PayParamParser extends HtmlPage {
	public PayParamParser(ByteArrayOutputStream stream) {
		super(stream);
	}

	public Bundle parsePayParams() {
		Bundle res = new Bundle();
		
		try {
			putInputValue(res, "interfaceName");
			putInputValue(res, "interfaceVersion");
			putInputValue(res, "tranData");
			putInputValue(res, "merSignMsg");
			putInputValue(res, "appId");
			putInputValue(res, "transType");
		} catch (Exception e) {
		}

		return res;
	}
}
