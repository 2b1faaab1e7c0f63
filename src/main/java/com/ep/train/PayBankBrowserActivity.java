/*
 * Shows a bank payment page in a WebView by POSTing a request body, built from the intent extras,
 * to the request's URL. onCreate configures the WebView, then reads bankId from the extras and
 * calls postPaymentPage, which needs webView to be assigned already. Leaving by the back key or
 * through returnToOrders opens OrderManageActivity and finishes this activity.
 */
package com.ep.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.mobstat.StatActivity;

import org.apache.http.util.EncodingUtils;

import unnamed.PayBankBrowserBackListener;
import unnamed.PayBankWebViewClient;
import unnamed.WebBusinessPayRequest;

public class PayBankBrowserActivity extends StatActivity{
	private static String simpleName = PayBankBrowserActivity.class.getSimpleName();
	private WebView webView;

	private void returnToOrders() {
		Intent intent = new Intent();
		intent.setClass(this, OrderManageActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Static entry point so that code holding a PayBankBrowserActivity reference can trigger the
	 * private return to the order list.
	 */
	public static void returnToOrdersOf(PayBankBrowserActivity activity) {
		activity.returnToOrders();
	}

	public void postPaymentPage(Bundle bundle, String bankId) {
		WebBusinessPayRequest request = new WebBusinessPayRequest(bankId);
		request.buildBody(bundle);

		String body = request.getBody();
		String url = request.getUrl();
		// The body string is converted to UTF-8 bytes because postUrl sends raw bytes as the POST
		// payload.
		webView.postUrl(url, EncodingUtils.getBytes(body, "UTF-8"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paybank_browser);
		Button titleBarLeftButton = (Button)findViewById(R.id.title_bar_left);
		titleBarLeftButton.setOnClickListener(new PayBankBrowserBackListener(this));

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PayBankWebViewClient(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// 设置支持缩放
		webView.getSettings().setSupportZoom(true);

		// bankId is read here and passed to postPaymentPage along with the whole extras bundle it
		// came from.
		Bundle bundle = getIntent().getExtras();
		String bankId = bundle.getString("bankId");
		postPaymentPage(bundle, bankId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否是退回功能键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToOrders();
		}
		// False reports the key as unhandled, even when back has already triggered the return.
		return false;
	}

}
