/*
 * Lists the tickets cached for one of five background tasks, chosen by the task_id extra, under a
 * title showing date and route. Route, date and seat classes come from the matching static extras
 * bundle in TaskManageActivity, and the tickets come from its matching cache. Picking an enabled
 * ticket stores it in static fields and opens OrderCommitActivity with the same task_id; a
 * disabled one shows a message dialog instead.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;

import unnamed.TicketBackListener;
import unnamed.TicketConfirmListener;
import unnamed.TicketConstants;
import unnamed.TicketListAdapter;

public class ShowTicketListActivity extends StatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public ArrayList tickets;
	private Button backButton;
	private ListView ticketListView;
	/**
	 * Static so other activities can read the last ticket the user picked.
	 */
	public static TicketConstants selectedTicket;
	private TextView titleText;
	private String fromName;
	private String toName;
	public String date;
	private LinearLayout loadingBar;
	
	/**
	 * Static and replaced by each onCreate, so it reflects the task opened last; null when the
	 * task bundle has no seatClass list.
	 */
	private static ArrayList seatClasses;
	private int taskId;
	
	private String getStringById(int id) {
		return getApplicationContext().getResources().getString(id);
	}

	public static ArrayList getSeatClasses() {
		return seatClasses;
		}

	public static boolean isAvailableSeat(String seat) {
		boolean value = true;

		// --, 无 and * mark a seat with no tickets; any other string, including a count, is treated
		// as available.
		if (seat.equals("--") || seat.equals("无") || seat.equals("*")) {
			value = false;
		}
		return value;
	}

	private Bundle getTaskBundle(int taskId) {
		Bundle bundle = new Bundle();
		// The initial empty bundle is always replaced: ids 1 to 5 pick the matching task extras,
		// and any other id falls back to task 1.
		switch (taskId) {
		case 1:
			bundle = TaskManageActivity.task1Extras;
			break;
		case 2:
			bundle = TaskManageActivity.task2Extras;
			break;
		case 3:
			bundle = TaskManageActivity.task3Extras;
			break;
		case 4:
			bundle = TaskManageActivity.task4Extras;
			break;
		case 5:
			bundle = TaskManageActivity.task5Extras;
			break;
		default:
			bundle = TaskManageActivity.task1Extras;
			break;
		}
		return bundle;
	}

	public static boolean containsSeatClass(String seatClass) {
		// Without a seat-class list there is no filter, so every class is accepted.
		if (seatClasses == null) {
			return true;
		}
		return seatClasses.contains(seatClass);
	}

	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("确定", new TicketConfirmListener(this))
		.setNegativeButton("返回", new TicketBackListener(this));
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
		setContentView(R.layout.ticket_list);
		//强制竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);

		ticketListView = (ListView) findViewById(R.id.listView_ticket_list);
		ticketListView.setOnItemClickListener(this);
		Bundle extras = getIntent().getExtras();
		taskId = extras.getInt("task_id");

		Bundle bundle = getTaskBundle(taskId);
		seatClasses = bundle.getStringArrayList("seatClass");
		fromName = bundle.getString("from_name");
		toName = bundle.getString("to_name");
		date = bundle.getString("date");

		titleText = (TextView) findViewById(R.id.ticket_list_title);
		titleText.setText(date + "," + fromName + "-" + toName + "," + "车次如下:");

		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		loadingBar.setVisibility(View.VISIBLE);

		// Task ids 1 to 5 each select the cache of the same task whose bundle supplied the title,
		// so the list matches the heading.
		switch(taskId) {
		case 1:
			tickets = TaskManageActivity.ticketCache1;
			break;
		case 2:
			tickets = TaskManageActivity.ticketCache2;
			break;
		case 3:
			tickets = TaskManageActivity.ticketCache3;
			break;
		case 4:
			tickets = TaskManageActivity.ticketCache4;
			break;
		case 5:
			tickets = TaskManageActivity.ticketCache5;
			break;
		}
		ListAdapter adapter = new TicketListAdapter(this, getApplicationContext(), tickets);

		loadingBar.setVisibility(View.GONE);
		ticketListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		selectedTicket = (TicketConstants) adapter.getAdapter().getItem(position);
		// Besides its own static field, the ticket is written to TicketListActivity.selectedTicket
		// before OrderCommitActivity starts, with task_id passed along.
		if (selectedTicket.enabled) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("task_id", taskId);
			intent.putExtras(bundle);
			TicketListActivity.selectedTicket = selectedTicket;
			intent.setClass(this, OrderCommitActivity.class);
			startActivity(intent);
		} else {
			showMessageDialog(getStringById(R.string.ticket_list_no_ticket_info));
		}
	}
}
