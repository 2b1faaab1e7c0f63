/*
 * Loads every requested URL into the same WebView. Returning true tells the WebView that the host
 * handled the link, so no other app is asked to open it.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ep.train.PayBankBrowserActivity;

/**
 * Keeps the links of the pay page inside the screen's WebView instead of an outside browser.
 */
public class PayBankWebViewClient extends WebViewClient {

	final PayBankBrowserActivity activity;

	public PayBankWebViewClient(PayBankBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
