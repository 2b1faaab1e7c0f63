/*
 * Manages five ticket-query task slots on one screen. Each slot has an add button that opens
 * AutoBookActivity with the slot's stored Bundle and a list button that opens
 * ShowTicketListActivity, and setTaskState maps a label from stateLabels onto the slot's button
 * colours, enablement and taskActive flag. The start button puts every active slot into the
 * running label and starts GetTicketListService; the stop button and stopQuery (run from
 * onDestroy) demote running slots and stop the service, and stopQuery also unregisters the
 * TaskProgressReceiver that onCreate registers for the MY_RECEIVER action. Slot state lives in
 * static fields and is copied into MainActivity.taskStateBundle by saveState, which restoreState
 * replays in onCreate after the views are found.
 */
package com.ep.train;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.TaskProgressReceiver;
import unnamed.TimeIntervalSeekListener;

public class TaskManageActivity extends Activity implements View.OnClickListener {

	/**
	 * Slot buttons are static arrays indexed by task id minus one (0..4); each onCreate overwrites
	 * them with the newest instance's views, and setTaskState, stopQuery and saveState act on
	 * whatever they hold at that moment.
	 */
	private static Button[] btnaddtask = new Button[5];
	private static Button[] btnTicketList = new Button[5];
	private TextView taskCountView;
	private TextView intervalStateView;
	private SeekBar intervalSeekBar;
	private String fromStation, toStation, date;

	public static boolean isQueryLocked = false;

	public static boolean isNotified = false;
	public boolean isVibrateNotifyEnabled = false;
	public boolean isRingNotifyEnabled = false;
	public boolean isAutoStart = true;
	/**
	 * Slot being edited, 1..5: set by onClick when an add button opens AutoBookActivity and by
	 * onCreate from the launch extra task_id, and read by refreshTaskSummary to pick the summary
	 * row to rewrite.
	 */
	public static int taskId;

	/**
	 * Index 0..7 selects a row in setTaskState; callers pass entries of this array itself, as
	 * getStateLabels returns it, because setTaskState and the loops compare with ==, which matches
	 * references, not text.
	 */
	private static String[] stateLabels = { "未设置", "已设置", "刷票中", "已有票", "已提交",
			"已支付", "已停止", "无车次" };
	/**
	 * True for slots the start button moves to the running label; setTaskState sets it true for
	 * labels 1, 2 and 6 and false for the rest, and starting needs at least one true entry.
	 */
	public static boolean[] taskActive = new boolean[5];
	/**
	 * Per-slot Bundles whose from_name, to_name and date are read back by refreshTaskSummary;
	 * onClick hands over the stored Bundle object itself, so the task_id it writes stays inside
	 * it.
	 */
	public static Bundle task1Extras, task2Extras, task3Extras, task4Extras,
			task5Extras;

	// 计数器,记录用户最后一次点击返回键的时间
	private long mExitTime = 0;
	public String defaultTaskState = "未设置";
	public int highlightColor = Color.BLUE;
	private TaskProgressReceiver receiver;
	private Bundle launchExtras;
	// 定时设置
	private SeekBar.OnSeekBarChangeListener listener = new TimeIntervalSeekListener(this);

	/**
	 * Static accessors expose a given instance's private views and setTaskState to code outside
	 * the class.
	 */
	public static TextView getIntervalStateView(
			TaskManageActivity taskManageActivity) {
		return taskManageActivity.intervalStateView;
	}

	public static SeekBar getIntervalSeekBar(
			TaskManageActivity taskManageActivity) {
		return taskManageActivity.intervalSeekBar;
	}

	// 设置任务刷票状态
	private void setTaskState(int taskId, String state) {
		// The text is written first, then the matching row applies: labels 0 and 7 give a gray
		// disabled list button and an inactive slot, 1 black disabled and active, 2 blue disabled
		// with the add button also disabled and active, 3 red and 4 green with the list enabled
		// and inactive, 5 black enabled and inactive, 6 red disabled and active. A string matching
		// no label changes only the text; taskId outside 1..5 throws
		// ArrayIndexOutOfBoundsException.
		btnTicketList[taskId - 1].setText(state);
		if (state == stateLabels[0]) {
			taskActive[taskId - 1] = false;
			btnTicketList[taskId - 1].setEnabled(false);
			btnTicketList[taskId - 1].setTextColor(Color.GRAY);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[1]) {
			taskActive[taskId - 1] = true;
			btnTicketList[taskId - 1].setEnabled(false);
			btnTicketList[taskId - 1].setTextColor(Color.BLACK);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[2]) {
			taskActive[taskId - 1] = true;
			btnTicketList[taskId - 1].setEnabled(false);
			btnTicketList[taskId - 1].setTextColor(Color.BLUE);
			btnaddtask[taskId - 1].setEnabled(false);
		}
		if (state == stateLabels[3]) {
			taskActive[taskId - 1] = false;
			btnTicketList[taskId - 1].setEnabled(true);
			btnTicketList[taskId - 1].setTextColor(Color.RED);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[4]) {
			taskActive[taskId - 1] = false;
			btnTicketList[taskId - 1].setEnabled(true);
			btnTicketList[taskId - 1].setTextColor(Color.GREEN);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[5]) {
			taskActive[taskId - 1] = false;
			btnTicketList[taskId - 1].setEnabled(true);
			btnTicketList[taskId - 1].setTextColor(Color.BLACK);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[6]) {
			taskActive[taskId - 1] = true;
			btnTicketList[taskId - 1].setEnabled(false);
			btnTicketList[taskId - 1].setTextColor(Color.RED);
			btnaddtask[taskId - 1].setEnabled(true);
		}
		if (state == stateLabels[7]) {
			taskActive[taskId - 1] = false;
			btnTicketList[taskId - 1].setEnabled(false);
			btnTicketList[taskId - 1].setTextColor(Color.GRAY);
			btnaddtask[taskId - 1].setEnabled(true);
		}
	}

	public static TextView getTaskCountView(
			TaskManageActivity taskManageActivity) {
		return taskManageActivity.taskCountView;
	}

	public static Button getStartButton(TaskManageActivity taskManageActivity) {
		return taskManageActivity.autoQueryStartButton;
	}

	public static Button getStopButton(TaskManageActivity taskManageActivity) {
		return taskManageActivity.autoQueryStopButton;
	}

	public static String[] getStateLabels() {
		return stateLabels;
	}

	public static void setTaskStateOf(TaskManageActivity taskManageActivity,
			int taskId, String state) {
		taskManageActivity.setTaskState(taskId, state);
	}

	public static boolean autoQueryActive = false;
	/**
	 * Interval bounds in seconds, as the label built in onCreate shows for the minimum.
	 */
	public static int maxQueryInterval = 60;
	public static int minQueryInterval = 6;
	/**
	 * Current interval in seconds; every onCreate resets it to minQueryInterval.
	 */
	public static int intervalValue;

	/**
	 * Running slots are demoted to label 1 before saveState, so the saved labels hold label 1 for
	 * them; unregisterReceiver sits in try/catch because unregistering a receiver that is not
	 * registered throws IllegalArgumentException, which is only printed here.
	 */
	private void stopQuery() {
		autoQueryStopButton.setEnabled(false);
		autoQueryStartButton.setEnabled(true);
		autoQueryStartButton.setText("开始刷票");
		autoQueryStopButton.setText("已停止");
		for (int i = 1; i < 6; i++) {
			if (btnTicketList[i - 1].getText() == stateLabels[2]) {
				setTaskState(i, stateLabels[1]);
			}
		}
		Intent serviceIntent = new Intent(this, GetTicketListService.class);
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveState();
		stopService(serviceIntent);
	}

	/**
	 * Reads the clock in Asia/Shanghai time whatever the device zone is; hours 0..5 count as
	 * closed, so 05:59 returns true and 06:00 returns false.
	 */
	private boolean isTicketSalesClosed() {
		final Time nowTime = new Time("Asia/Shanghai");
		nowTime.setToNow();
		return nowTime.hour < 6;
	}

	/**
	 * Rewrites only the summary row of slot taskId, as "from 到 to date" from that slot's Bundle,
	 * and only when the Bundle exists, the slot's list button shows label 1 and from_name is
	 * non-empty; in any other case the row is left untouched. It also overwrites the fromStation,
	 * toStation and date fields.
	 */
	private void refreshTaskSummary() {
		switch (taskId) {
		case 1:
			if (task1Extras == null || btnTicketList[0].getText() != "已设置")
				return;
			fromStation = task1Extras.getString("from_name");
			toStation = task1Extras.getString("to_name");
			date = task1Extras.getString("date");
			if (fromStation == null || fromStation.equals(""))
				return;
			taskSummaryViews[0].setText(fromStation + " 到 " + toStation + " "
					+ date);
			break;
		case 2:
			if (task2Extras == null || btnTicketList[1].getText() != "已设置")
				return;
			fromStation = task2Extras.getString("from_name");
			toStation = task2Extras.getString("to_name");
			date = task2Extras.getString("date");
			if (fromStation == null || fromStation.equals(""))
				return;
			taskSummaryViews[1].setText(fromStation + " 到 " + toStation + " "
					+ date);
			break;
		case 3:
			if (task3Extras == null || btnTicketList[2].getText() != "已设置")
				return;
			fromStation = task3Extras.getString("from_name");
			toStation = task3Extras.getString("to_name");
			date = task3Extras.getString("date");
			if (fromStation == null || fromStation.equals(""))
				return;
			taskSummaryViews[2].setText(fromStation + " 到 " + toStation + " "
					+ date);
			break;
		case 4:
			if (task4Extras == null || btnTicketList[3].getText() != "已设置")
				return;
			fromStation = task4Extras.getString("from_name");
			toStation = task4Extras.getString("to_name");
			date = task4Extras.getString("date");
			if (fromStation == null || fromStation.equals(""))
				return;
			taskSummaryViews[3].setText(fromStation + " 到 " + toStation + " "
					+ date);
			break;
		case 5:
			if (task5Extras == null || btnTicketList[4].getText() != "已设置")
				return;
			fromStation = task5Extras.getString("from_name");
			toStation = task5Extras.getString("to_name");
			date = task5Extras.getString("date");
			if (fromStation == null || fromStation.equals(""))
				return;
			taskSummaryViews[4].setText(fromStation + " 到 " + toStation + " "
					+ date);
			break;
		}
	}

	/**
	 * One summary row per slot, index taskId minus one; saveState and restoreState carry their
	 * text across instances.
	 */
	private TextView[] taskSummaryViews = new TextView[5];
	private Button autoQueryStartButton;
	private Button autoQueryStopButton;

	/**
	 * Clears every notification posted through MainActivity.notificationManager before the
	 * activity closes.
	 */
	@Override
	public void finish() {
		// 清除所有通知
		MainActivity.notificationManager.cancelAll();
		super.finish();
	}

	/**
	 * Each add button sets taskId, takes the slot's stored Bundle or a fresh one, adds task_id and
	 * opens AutoBookActivity; each list button opens ShowTicketListActivity with a fresh Bundle
	 * that holds only task_id.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent autoBookIntent = new Intent();
		Bundle taskBundle = new Bundle();

		switch (viewId) {
		case R.id.btntask1:
			taskId = 1;
			autoBookIntent.setClass(this, AutoBookActivity.class);
			// Because taskBundle now refers to the stored Bundle, the putInt below writes task_id
			// into task1Extras itself; the other four cases work the same way.
			if (task1Extras != null) {
				taskBundle = task1Extras;
			}
			taskBundle.putInt("task_id", 1);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btntask2:
			taskId = 2;
			autoBookIntent.setClass(this, AutoBookActivity.class);
			if (task2Extras != null) {
				taskBundle = task2Extras;
			}
			taskBundle.putInt("task_id", 2);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btntask3:
			taskId = 3;
			autoBookIntent.setClass(this, AutoBookActivity.class);
			if (task3Extras != null) {
				taskBundle = task3Extras;
			}
			taskBundle.putInt("task_id", 3);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btntask4:
			taskId = 4;
			autoBookIntent.setClass(this, AutoBookActivity.class);
			if (task4Extras != null) {
				taskBundle = task4Extras;
			}
			taskBundle.putInt("task_id", 4);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btntask5:
			taskId = 5;
			autoBookIntent.setClass(this, AutoBookActivity.class);
			if (task5Extras != null) {
				taskBundle = task5Extras;
			}
			taskBundle.putInt("task_id", 5);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btn_ticketlist1:
			autoBookIntent.setClass(this, ShowTicketListActivity.class);
			taskBundle.putInt("task_id", 1);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btn_ticketlist2:
			autoBookIntent.setClass(this, ShowTicketListActivity.class);
			taskBundle.putInt("task_id", 2);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btn_ticketlist3:
			autoBookIntent.setClass(this, ShowTicketListActivity.class);
			taskBundle.putInt("task_id", 3);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btn_ticketlist4:
			autoBookIntent.setClass(this, ShowTicketListActivity.class);
			taskBundle.putInt("task_id", 4);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btn_ticketlist5:
			autoBookIntent.setClass(this, ShowTicketListActivity.class);
			taskBundle.putInt("task_id", 5);
			autoBookIntent.putExtras(taskBundle);
			startActivity(autoBookIntent);
			break;
		case R.id.btnAutoQueryStart:
			autoQueryActive = true;
			// Starting needs the hour to be 6 or later in Shanghai time and at least one slot with
			// taskActive true; otherwise a toast explains why and the buttons, seek bar and
			// service stay as they were.
			if (isTicketSalesClosed()) {
				Toast.makeText(getApplicationContext(), "现在不是购票时间，铁道部网上购票渠道关闭！",
						Toast.LENGTH_SHORT).show();
			} else if (!taskActive[0] && !taskActive[1] && !taskActive[2]
					&& !taskActive[3] && !taskActive[4]) {
				Toast.makeText(getApplicationContext(), "所有刷票任务已有票或未设置，请点击任务进行设置！",
						Toast.LENGTH_SHORT).show();
			} else {
				autoQueryStartButton.setEnabled(false);
				autoQueryStartButton.setText("正在努力刷票中，请稍候...");
				autoQueryStopButton.setEnabled(true);
				autoQueryStopButton.setText("点击停止");
				intervalSeekBar.setEnabled(false);
				// Only active slots move to the running label, and setTaskState for that label
				// also disables their add buttons.
				for (int i = 1; i < 6; i++) {
					if (taskActive[i - 1] == true) {
						setTaskState(i, stateLabels[2]);
						btnaddtask[i - 1].setEnabled(false);
					}
				}
				// 开启后台服务
				Intent serviceIntent = new Intent(this, GetTicketListService.class);
				startService(serviceIntent);
			}
			break;
		case R.id.btnAutoQueryStop:
			// Resets the buttons and demotes running slots to label 1 as stopQuery does, and also
			// re-enables intervalSeekBar; this path neither unregisters the receiver nor calls
			// saveState.
			autoQueryActive = false;
			autoQueryStopButton.setEnabled(false);
			autoQueryStartButton.setEnabled(true);
			autoQueryStartButton.setText("开始刷票");
			autoQueryStopButton.setText("已停止");
			intervalSeekBar.setEnabled(true);
			for (int i = 1; i < 6; i++) {
				if (btnTicketList[i - 1].getText() == stateLabels[2]) {
					setTaskState(i, stateLabels[1]);
				}
			}
			Intent serviceIntent = new Intent(this, GetTicketListService.class);
			stopService(serviceIntent);
			break;
		// Closes at once when no query runs (start button enabled); while one runs, a press only
		// shows a toast and stores its time, and a second press within 1200 ms finishes. Example:
		// presses at 0 ms and 900 ms close the screen, while presses at 0 ms and 1500 ms only
		// reset the timer.
		case R.id.title_bar_left:
			long mNow = System.currentTimeMillis();
			if (autoQueryStartButton.isEnabled()
					|| mNow - mExitTime <= 1200) {
				finish();
			} else {
				Toast.makeText(this, "连按两次退出,退出后刷票任务暂停", Toast.LENGTH_SHORT)
						.show();
				mExitTime = mNow;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are found and the seek bar set up before restoreState, which writes into them;
		// the interval starts at minQueryInterval, 6 s, with progress 0 of a 100 maximum.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_manage);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((Button) findViewById(R.id.title_bar_left)).setOnClickListener(this);

		btnaddtask[0] = (Button) findViewById(R.id.btntask1);
		btnaddtask[0].setOnClickListener(this);
		btnaddtask[1] = (Button) findViewById(R.id.btntask2);
		btnaddtask[1].setOnClickListener(this);
		btnaddtask[2] = (Button) findViewById(R.id.btntask3);
		btnaddtask[2].setOnClickListener(this);
		btnaddtask[3] = (Button) findViewById(R.id.btntask4);
		btnaddtask[3].setOnClickListener(this);
		btnaddtask[4] = (Button) findViewById(R.id.btntask5);
		btnaddtask[4].setOnClickListener(this);

		btnTicketList[0] = (Button) findViewById(R.id.btn_ticketlist1);
		// List buttons start disabled; setTaskState enables them only for labels 3, 4 and 5.
		btnTicketList[0].setEnabled(false);
		btnTicketList[0].setOnClickListener(this);
		btnTicketList[1] = (Button) findViewById(R.id.btn_ticketlist2);
		btnTicketList[1].setEnabled(false);
		btnTicketList[1].setOnClickListener(this);
		btnTicketList[2] = (Button) findViewById(R.id.btn_ticketlist3);
		btnTicketList[2].setEnabled(false);
		btnTicketList[2].setOnClickListener(this);
		btnTicketList[3] = (Button) findViewById(R.id.btn_ticketlist4);
		btnTicketList[3].setEnabled(false);
		btnTicketList[3].setOnClickListener(this);
		btnTicketList[4] = (Button) findViewById(R.id.btn_ticketlist5);
		btnTicketList[4].setEnabled(false);
		btnTicketList[4].setOnClickListener(this);

		taskSummaryViews[0] = (TextView) findViewById(R.id.task1_state);
		taskSummaryViews[1] = (TextView) findViewById(R.id.task2_state);
		taskSummaryViews[2] = (TextView) findViewById(R.id.task3_state);
		taskSummaryViews[3] = (TextView) findViewById(R.id.task4_state);
		taskSummaryViews[4] = (TextView) findViewById(R.id.task5_state);

		autoQueryStartButton = (Button) findViewById(R.id.btnAutoQueryStart);
		autoQueryStartButton.setOnClickListener(this);
		autoQueryStopButton = (Button) findViewById(R.id.btnAutoQueryStop);
		autoQueryStopButton.setOnClickListener(this);
		autoQueryStopButton.setEnabled(false);

		((Button) findViewById(R.id.title_bar_left)).setOnClickListener(this);

		intervalSeekBar = (SeekBar) findViewById(R.id.seekBar_TimeInterval);
		intervalStateView = (TextView) findViewById(R.id.TimeInterval_State);
		taskCountView = (TextView) findViewById(R.id.TaskCount_State);
		intervalSeekBar.setOnSeekBarChangeListener(listener);
		intervalSeekBar.setMax(100);
		intervalSeekBar.setProgress(0);
		intervalValue = minQueryInterval;
		intervalStateView.setText("刷票时间间隔：" + minQueryInterval + "s,出票时震动/响铃提醒");

		restoreState();
		// The launch Intent must carry extras, because getExtras() returns null without them and
		// getInt would then throw NullPointerException.
		launchExtras = this.getIntent().getExtras();
		taskId = launchExtras.getInt("task_id");
		// 接收广播，用于动态更新任务状态
		receiver = new TaskProgressReceiver(this, null);
		// This is the registration that stopQuery undoes, so each onCreate pairs with the
		// stopQuery that onDestroy runs.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// stopQuery runs first, so the service is stopped, the receiver unregistered and the slot
		// state saved to MainActivity.taskStateBundle while the views still exist.
		stopQuery();
		MainActivity.notificationManager.cancelAll();
		super.onDestroy();
	}

	// 保存 状态
	protected void saveState() {
		// Creates the shared MainActivity.taskStateBundle on first use and stores three
		// five-element arrays: summary texts, list-button labels and list-button enabled flags;
		// restoreState reads them back under the same keys, so a key renamed here must be renamed
		// there too.
		if (MainActivity.taskStateBundle == null) {
			MainActivity.taskStateBundle = new Bundle();
		}
		final CharSequence[] querystatestrings = { taskSummaryViews[0]
				.getText(), taskSummaryViews[1].getText(),
				taskSummaryViews[2].getText(), taskSummaryViews[3].getText(),
				taskSummaryViews[4].getText() };
		MainActivity.taskStateBundle.putCharSequenceArray("queryStateStrings", querystatestrings);

		final CharSequence[] taskstatestrings = { btnTicketList[0].getText(),
				btnTicketList[1].getText(), btnTicketList[2].getText(),
				btnTicketList[3].getText(), btnTicketList[4].getText() };
		MainActivity.taskStateBundle.putCharSequenceArray("TaskStateStrings", taskstatestrings);
		final boolean[] taskstateenableds = { btnTicketList[0].isEnabled(),
				btnTicketList[1].isEnabled(), btnTicketList[2].isEnabled(),
				btnTicketList[3].isEnabled(), btnTicketList[4].isEnabled() };
		MainActivity.taskStateBundle.putBooleanArray("TaskStateEnabled", taskstateenableds);

	}

	// 恢复状态
	protected void restoreState() {
		// Returns at once on the first launch, when no bundle has been saved; otherwise it expects
		// the arrays from saveState with five entries each, since a missing key gives null and the
		// first index would throw.
		if (MainActivity.taskStateBundle == null) {
			return;
		} else {
			final CharSequence[] querystatestrings = MainActivity.taskStateBundle
					.getCharSequenceArray("queryStateStrings");
			final CharSequence[] taskstatestrings = MainActivity.taskStateBundle
					.getCharSequenceArray("TaskStateStrings");
			final boolean[] taskstateenableds = MainActivity.taskStateBundle
					.getBooleanArray("TaskStateEnabled");
			for (int j = 0; j < 5; j++) {
				taskSummaryViews[j].setText(querystatestrings[j]);
				// A button whose current text is the running label is set back to label 1 instead
				// of to the saved label.
				if (btnTicketList[j].getText() == stateLabels[2]) {
					setTaskState(j + 1, stateLabels[1]);
				} else {
					// Labels are replayed through setTaskState so taskActive and the button
					// enablement are rebuilt from them.
					setTaskState(j + 1, (String) taskstatestrings[j]);
				}
			}
		}
	}

	public static ArrayList ticketCache1;
	public static ArrayList ticketCache2;
	public static ArrayList ticketCache3;
	public static ArrayList ticketCache4;
	public static ArrayList ticketCache5;

	/**
	 * 键盘事件的触发接口
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Applies the title-bar exit rule to the back key: while a query runs, a back press more
		// than 1200 ms after the last one is consumed with a toast, and every other back press
		// goes to super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long mNow = System.currentTimeMillis();
			if (!autoQueryStartButton.isEnabled()
					&& mNow - mExitTime > 1200) {
				Toast.makeText(this, "连按两次退出,退出后刷票任务暂停", Toast.LENGTH_SHORT)
						.show();
				mExitTime = mNow;
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshTaskSummary();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTaskSummary();
	}
}
