/*
 * Shows the saved passengers and leads to ContactDetailActivity for editing one or adding a new
 * one. onCreate starts a ListLoadTask with a GET of the passenger page and shows a loading dialog.
 * Clicking the load-more view removes it from listParent and starts a ListLoadTask that posts a
 * page request built from pageIndex and pageSize. The public fields are the state shared with
 * those tasks and with the dialog listener. Both routes into the detail screen pass the token
 * along and finish this activity.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatActivity;
import com.ep.view.ContactItemView;
import com.ep.view.LoadMoreItemView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import unnamed.BaseRequest;
import unnamed.ContactManageCancelListener;
import unnamed.ListLoadTask;

public class ContactManageActivity extends StatActivity implements
		View.OnClickListener {
	public LinearLayout listParent;
	Button addButton;
	public int itemCount = 0;
	public String token = "";
	Button backButton;
	/**
	 * pageIndex and pageSize are sent unchanged as form values; nothing in this class advances
	 * pageIndex.
	 */
	public int pageIndex = 0;
	public int pageSize = 7;
	public LoadMoreItemView loadMoreView;
	public ProgressDialog loadingDialog;

	// lets helper classes show the error dialog of this activity
	public static void showErrorOn(ContactManageActivity activity, String msg) {
		activity.showError(msg);
	}

	// lets helper classes build the request for the next page
	public static BaseRequest createPageRequest(ContactManageActivity activity, String method) {
		return activity.buildPageRequest(method);
	}

	/**
	 * First load, sent without parameters; it sets only a referer and no origin.
	 */
	private BaseRequest buildListRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initUsualPassenger12306");
		request.setScheme("https");
		request.applyHeaders();
		request.setReferer("https://dynamic.12306.cn/otsweb/");
		return request;
	}

	/**
	 * Reads pageIndex and pageSize at build time; the defaults post pageIndex=0 and pageSize=7.
	 */
	private BaseRequest buildPageRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=getPagePassengerAll");
		request.applyHeaders();
		request.setReferer("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initUsualPassenger12306");
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
		param.add(new BasicNameValuePair("pageSize", "" + pageSize));
		request.setParams(param);
		return request;
	}
	
	/**
	 * Dismisses the loading dialog, then shows a non-cancellable alert whose button is handled by
	 * ContactManageCancelListener.
	 */
	private void showError(String msg) {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new ContactManageCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Items are recognised by class name, so any view whose class name contains
		// ContactItemView is cast here. Without the "new" extra, the detail screen takes its edit
		// path. If toBundle throws JSONException, the stack trace is printed and this screen stays
		// open.
		if (v.getClass().getName().contains("ContactItemView")) {
			ContactItemView c = (ContactItemView) v;
			try {
				Intent intent = new Intent();
				intent.setClass(this, ContactDetailActivity.class);
				intent.putExtra("data", c.toBundle());
				intent.putExtra("token", token);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.load_more) {
			// The load-more view is removed before the request is sent, and this class never adds
			// it back itself.
			if (listParent != null) {
				listParent.removeView(loadMoreView);
				loadingDialog = ProgressDialog.show(this, "", "数据加载中，请稍候",
						true);
				ListLoadTask listLoadTask = new ListLoadTask(this);
				listLoadTask.execute(new BaseRequest[] { buildPageRequest("POST") });
			}
		} else if (v.getId() == R.id.bt_contant_manager_add) {
			// The "new" flag makes the detail screen post the add-passenger requests instead of
			// loading an existing record.
			Intent intent = new Intent();
			intent.setClass(this, ContactDetailActivity.class);
			intent.putExtra("new", true);
			intent.putExtra("token", token);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.title_bar_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The request starts before setContentView, so listParent and loadMoreView are assigned
		// after the task has begun.
		ListLoadTask listLoadTask = new ListLoadTask(this);
		listLoadTask.execute(new BaseRequest[] { buildListRequest("GET") });
		setContentView(R.layout.contact_list);
		loadMoreView = new LoadMoreItemView(this);
		loadMoreView.loadMoreButton.setOnClickListener(this);
		listParent = (LinearLayout) findViewById(R.id.contact_manager_parent);
		addButton = (Button) findViewById(R.id.bt_contant_manager_add);
		addButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);
		loadingDialog = ProgressDialog.show(this, "", "数据加载中，请稍候", true);
	}
}
