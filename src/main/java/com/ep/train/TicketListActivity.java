/*
 * Shows the trains for one route and date. onCreate takes the station names from the static
 * QueryTicketActivity.fromStation and toStation and the date from the launch extras, builds a
 * LeftTicketRequest from the extras and runs TrainListLoadTask with it while the loading bar is
 * visible. Static accessors expose this instance's views and its string and colour lookups to code
 * outside the class. Tapping a row stores its TicketConstants in the static selectedTicket and
 * opens OrderCommitActivity when the row is enabled; otherwise it shows a dialog that cannot be
 * cancelled.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;

import unnamed.BaseRequest;
import unnamed.LeftTicketRequest;
import unnamed.TicketConstants;
import unnamed.TicketListCancelListener;
import unnamed.TicketListDialogListener;
import unnamed.TrainListLoadTask;

public class TicketListActivity extends StatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/*
	 * title
	 */
	private Button backButton;
	private TextView titleView;

	/*
	 * list
	 */
	private ListView ticketListView;
	private LinearLayout loadingBar;

	/*
	 * from query
	 */
	public String travelDate;
	public String fromStation;
	public String toStation;

	/*
	 * on select
	 */
	public static TicketConstants selectedTicket;

	/**
	 * get view
	 */
	public static LinearLayout getLoadingBar(TicketListActivity activity) {
		return activity.loadingBar;
	}

	private String getStringRes(int id) {
		return getApplicationContext().getResources().getString(id);
	}

	public static String getStringResOf(TicketListActivity activity, int id) {
		return activity.getStringRes(id);
	}

	/**
	 * Returns false only for the three placeholders "--", "无" and "*", compared with equals, so
	 * any other text counts as a value; a null argument throws NullPointerException.
	 */
	public static boolean hasValue(String seats) {
		return !(seats.equals("--") || seats.equals("无") || seats.equals("*"));
	}

	private int getColorRes(int id) {
		return getApplicationContext().getResources().getColor(id);
	}

	public static int getColorResOf(TicketListActivity activity, int id) {
		return activity.getColorRes(id);
	}

	public static ListView getTicketListView(TicketListActivity activity) {
		return activity.ticketListView;
	}

	private void showConfirmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With setCancelable(false), back presses and outside taps do not close the dialog, so it
		// ends through one of the two button listeners, each given this activity.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定",
						new TicketListCancelListener(TicketListActivity.this))
				.setNegativeButton("返回",
						new TicketListDialogListener(TicketListActivity.this));
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static TextView getTitleView(TicketListActivity activity) {
		return activity.titleView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ticket_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);

		ticketListView = (ListView) findViewById(R.id.listView_ticket_list);
		ticketListView.setOnItemClickListener(this);

		Bundle bundle = getIntent().getExtras();

		// QueryTicketActivity.fromStation and toStation must be set before this screen opens, or
		// reading .name throws NullPointerException.
		fromStation = QueryTicketActivity.fromStation.name;
		toStation = QueryTicketActivity.toStation.name;
		travelDate = bundle.getString("date");

		titleView = (TextView) findViewById(R.id.ticket_list_title);

		// The title has the form date,from-to followed by a train count that starts at zero.
		titleView.setText(travelDate + "," + fromStation + "-" + toStation + ","
				+ "共0趟列车");

		LeftTicketRequest request = new LeftTicketRequest();
		request.buildBody(bundle);

		// The whole intent bundle becomes the request's query string.
		new TrainListLoadTask(TicketListActivity.this, null).execute(new BaseRequest[] { request });

		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The chosen row goes into the static selectedTicket; the Bundle put on the Intent is
		// empty, so the choice reaches the next screen through that field.
		selectedTicket = (TicketConstants) adapter.getItem(position);
		if (selectedTicket.enabled) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.setClass(TicketListActivity.this, OrderCommitActivity.class);
			startActivity(intent);
		} else {
			showConfirmDialog(getStringRes(R.string.ticket_list_no_ticket_info));
		}
	}
}
