/*
 * Order screen with two tabs: loadTab marks the chosen tab, shows a progress dialog and runs
 * OrderManageTask with a GET request for that tab's page. The public fields tabIndex,
 * progressDialog and listParent are what the task and its helpers can reach from outside.
 * showMessageFor lets those helpers replace the spinner with an alert whose OK button goes to
 * OrderManageCancelListener.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatActivity;

import unnamed.BaseRequest;
import unnamed.OrderManageCancelListener;
import unnamed.OrderManageTask;
import unnamed.RequestFactory;

/**
 * The user's orders in two tabs: unfinished (tabIndex 0) and finished (tabIndex 1). The page of the
 * chosen tab is loaded by OrderManageTask and listed by OrderManageRenderer into listParent.
 */
public class OrderManageActivity extends StatActivity implements
		View.OnClickListener {
	/**
	 * Page of finished orders; the unfinished page address comes from RequestFactory.
	 */
	private static String myOrderUrl = "https://dynamic.12306.cn/otsweb/order/myOrderAction.do?method=queryMyOrder";

	/**
	 * Set before the request goes out, so it always names the tab whose reply is awaited.
	 */
	public int tabIndex = 0;
	public ProgressDialog progressDialog;
	public LinearLayout listParent;
	Button backButton;
	Button notCompleteTab;
	Button completeTab;

	// lets helper classes show a message on this activity
	public static void showMessageFor(OrderManageActivity activity, String msg) {
		activity.showMessage(msg);
	}

	private void showMessage(String msg) {
		// null only before the first loadTab; dismissing it lets the alert take the spinner's
		// place.
		if (progressDialog != null)
			progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the OK button, handled by OrderManageCancelListener, closes the
		// alert.
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new OrderManageCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private BaseRequest buildOrderRequest(String url, String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl(url);
		request.setScheme("https");
		request.applyHeaders();
		request.setReferer("https://dynamic.12306.cn/otsweb/");
		return request;
	}

	/**
	 * Marks the chosen tab (its button is disabled while it is shown) and loads its orders.
	 */
	private void loadTab(int index) {
		tabIndex = index;
		// e.g. index 1 enables the unfinished tab and disables the finished one, so the shown tab
		// cannot be tapped again.
		notCompleteTab.setEnabled(index != 0);
		completeTab.setEnabled(index != 1);
		String url = (index == 0) ? RequestFactory.myOrderNotCompleteUrl : myOrderUrl;
		// A new dialog replaces the field each time, and showMessage dismisses only the latest
		// one.
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍候", true);
		OrderManageTask task = new OrderManageTask(this);
		task.execute(new BaseRequest[] { buildOrderRequest(url, "GET") });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tab_not_complete:
			loadTab(0);
			break;
		case R.id.tab_complete:
			loadTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_manage);
		backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);
		notCompleteTab = (Button) findViewById(R.id.tab_not_complete);
		notCompleteTab.setOnClickListener(this);
		completeTab = (Button) findViewById(R.id.tab_complete);
		completeTab.setOnClickListener(this);
		listParent = (LinearLayout) findViewById(R.id.order_list_parent);
		// The unfinished tab is always the first one shown.
		loadTab(0);
	}
}
