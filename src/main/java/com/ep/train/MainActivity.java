/*
 * Main menu shown after login: each button opens a screen, and the update button runs
 * UpdateChecker in place. onCreate also sets the static notification manager used by other
 * screens, and the static task-state bundle lets TaskManageActivity keep its task labels across
 * instances.
 */
package com.ep.train;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import unnamed.UpdateChecker;

/**
 * Main menu after login. It also holds the notification manager and the saved task labels that
 * TaskManageActivity uses across its instances.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set again by every onCreate, so it holds the manager of the latest menu instance; null
	 * before the first one.
	 */
	public static NotificationManager notificationManager;
	/**
	 * Written and read only by TaskManageActivity's saveState and restoreState; null until the
	 * first save.
	 */
	public static Bundle taskStateBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		((Button) findViewById(R.id.main_query_ticket)).setOnClickListener(this);
		((Button) findViewById(R.id.main_task_manage)).setOnClickListener(this);
		((Button) findViewById(R.id.main_contact_manage)).setOnClickListener(this);
		((Button) findViewById(R.id.main_order_manage)).setOnClickListener(this);
		((Button) findViewById(R.id.main_check_update)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.main_query_ticket:
				intent.setClass(this, QueryTicketActivity.class);
				break;
			case R.id.main_task_manage:
				// TaskManageActivity reads task_id from its extras; 0 means no task was just edited.
				intent.setClass(this, TaskManageActivity.class);
				intent.putExtra("task_id", 0);
				break;
			case R.id.main_contact_manage:
				intent.setClass(this, ContactManageActivity.class);
				break;
			case R.id.main_order_manage:
				intent.setClass(this, OrderManageActivity.class);
				break;
			case R.id.main_check_update:
				// Returns without startActivity, so the prepared intent is dropped.
				new UpdateChecker(this).checkUpdate(true);
				return;
			default:
				return;
		}
		// Reached only by the four buttons that open a screen.
		startActivity(intent);
	}
}
