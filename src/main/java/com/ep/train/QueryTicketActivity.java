/*
 * Collects the criteria for a train-ticket search: departure and arrival stations, a date, an
 * optional train number and a set of train classes. It then opens TicketListActivity with them.
 * Stations and date are restored from the private train_setting preferences in onCreate and saved
 * back on each query. The stations live in static fields so StationListActivity can replace them
 * while it is in front, and onResume redraws the views to show such changes. Public static helpers
 * expose private state and methods to listener and task classes that receive this activity.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.ep.view.datePicker.DateSlider;
import com.ep.view.datePicker.DefaultDateSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseRequest;
import unnamed.RequestFactory;
import unnamed.StationInfo;
import unnamed.TrainClassCheckListener;
import unnamed.TrainClassConfirmListener;
import unnamed.TrainDateSetListener;
import unnamed.TrainNoAllListener;
import unnamed.TrainNoChoiceListener;
import unnamed.TrainNoQueryTask;

public class QueryTicketActivity extends StatActivity implements View.OnClickListener {

	Button fromButton;
	Button toButton;
	Button dateButton;
	Button trainNoButton;
	Button trainClassButton;
	Button queryButton;

	TextView fromText;
	TextView toText;
	TextView dateText;
	public TextView trainNoText;
	TextView trainClassText;

	/**
	 * Date as yyyy-MM-dd, the format produced by formatDate and stored in preferences.
	 */
	public String queryDate;
	/**
	 * Shared across instances. Written by loadQueryState and StationListActivity.onPause, and read
	 * by refreshViews and when building requests.
	 */
	public static StationInfo fromStation;
	public static StationInfo toStation;
	/**
	 * Trains returned for the current stations and date; selectedTrainIndex points into this list
	 * and into trainNoItems, which is built in the same order.
	 */
	public JSONArray trainList;
	ProgressDialog loadingDialog;

	/**
	 * The three trainClass arrays are parallel: index i gives the label, whether it is checked,
	 * and the code sent in the query filter, with index 0 as the catch-all entry.
	 */
	private String[] trainClassNames = new String[] {
			"全部", "动车", "Z字头", "T字头", "K字头", "其他"
	};
	private boolean[] trainClassChecked = new boolean[] {
			true, true, true, true, true, true
	};
	private String[] trainClassCodes = new String[] {
			"QB", "D", "Z", "T", "K", "QT"
	};
	private String[] trainNoItems;
	private TrainClassCheckListener trainClassListener;
	private ListView dialogListView;

	String trainClassFilter;
	/**
	 * -1 means no specific train is chosen, which the screen shows as 全部 and the query sends as an
	 * empty train_no.
	 */
	private int selectedTrainIndex = -1;
	private DateSlider.OnDateSetListener dateSetListener = new TrainDateSetListener(this);

	private String getStringById(int id) {
		return getApplicationContext().getResources().getString(id);
	}

	public static String getStringFor(QueryTicketActivity activity, int id) {
		return activity.getStringById(id);
	}

	public static String formatDateFor(QueryTicketActivity activity, Calendar calendar) {
		return activity.formatDate(calendar);
	}

	private String formatDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Each put is committed separately, one key at a time. fromStation and toStation must be
	 * non-null, which loadQueryState ensures from onCreate on.
	 */
	private void saveQueryState() {
		SharedPreferences settings = getSharedPreferences("train_setting", MODE_PRIVATE);
		settings.edit().putString("query_from_city_name", fromStation.name).commit();
		settings.edit().putString("query_from_city_code", fromStation.code).commit();
		settings.edit().putString("query_to_city_name", toStation.name).commit();
		settings.edit().putString("query_to_city_code", toStation.code).commit();
		settings.edit().putString("query_date", queryDate).commit();
	}

	public static void refreshViewsFor(QueryTicketActivity activity) {
		activity.refreshViews();
	}

	/**
	 * A saved station is restored only if both its code and its name are non-empty; otherwise a
	 * fixed default is used. With no saved date, or one before today, today is used.
	 */
	private void loadQueryState() {
		SharedPreferences settings = getSharedPreferences("train_setting", MODE_PRIVATE);
		String fromName = settings.getString("query_from_city_name", "");
		String fromCode = settings.getString("query_from_city_code", "");
		String toName = settings.getString("query_to_city_name", "");
		String toCode = settings.getString("query_to_city_code", "");
		String date = settings.getString("query_date", "");

		fromStation = new StationInfo();
		if (!"".equals(fromCode) && !"".equals(fromName)) {
			fromStation.code = fromCode;
			fromStation.name = fromName;
		} else {
			fromStation.code = "VAP";
			fromStation.name = "北京";
		}
		toStation = new StationInfo();
		if (!"".equals(toCode) && !"".equals(toName)) {
			toStation.code = toCode;
			toStation.name = toName;
		} else {
			toStation.code = "NJH";
			toStation.name = "南京";
		}
		// Fixed-width, zero-padded yyyy-MM-dd strings sort in date order, so string comparison
		// rejects a saved date earlier than today and keeps today or later.
		if (!"".equals(date) && date.compareTo(formatDate(Calendar.getInstance())) >= 0) {
			queryDate = date;
		} else {
			queryDate = formatDate(Calendar.getInstance());
		}
	}

	public static void dismissLoadingFor(QueryTicketActivity activity) {
		activity.dismissLoading();
	}

	public static void setSelectedTrainIndex(QueryTicketActivity activity, int index) {
		activity.selectedTrainIndex = index;
	}

	/**
	 * 显示进度对话框
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this, 0);
			// The dialog is created once and reused. It cannot be cancelled by the user, so it
			// stays until dismissLoading runs.
			loadingDialog.setMessage(getStringById(R.string.loading_data));
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public static void showTrainNoChoicesFor(QueryTicketActivity activity) {
		activity.showTrainNoChoices();
	}

	/**
	 * 取消进度对话框
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public static String[] getTrainNoItems(QueryTicketActivity activity) {
		return activity.trainNoItems;
	}

	public static int getSelectedTrainIndex(QueryTicketActivity activity) {
		return activity.selectedTrainIndex;
	}

	/**
	 * 获取车次数据后，显示列数数据的对话框
	 */
	private void showTrainNoChoices() {
		// Nothing is shown while no train list has been received.
		if (trainList != null) {
			int len = trainList.length();
			// Rebuilt on every call with one label per train, in trainList order, as value(start
			// station + start time-end station + end time); an entry whose JSON lacks a field
			// stays null.
			trainNoItems = new String[len];
			for (int i = 0; i < len; ++i) {
				try {
					JSONObject obj = (JSONObject) trainList.get(i);
					trainNoItems[i] = obj.getString("value") + "(" + obj.getString("start_station_name") + obj.getString("start_time")
							+ "-" + obj.getString("end_station_name") + obj.getString("end_time") + ")";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// With no prior choice the first train is preselected; otherwise the saved index is
			// passed on as is.
			int selectedIndex = 0;
			if (selectedTrainIndex != -1) {
				selectedIndex = selectedTrainIndex;
			}
			TrainNoChoiceListener listener = new TrainNoChoiceListener(this, selectedIndex);
			new AlertDialog.Builder(this)
			.setSingleChoiceItems(trainNoItems, listener.getCheckedItem(), listener)
			.setPositiveButton("全部", new TrainNoAllListener(this))
			.create().show();
		}
	}

	private void refreshViews() {
		if (fromStation != null) {
			fromText.setText(fromStation.name);
		}
		if (toStation != null) {
			toText.setText(toStation.name);
		}
		if (queryDate != null) {
			dateText.setText(queryDate);
		}

		// This local string shadows the trainClassText field, so the view is reached through
		// this.trainClassText below.
		String trainClassText = "";
		int len = trainClassNames.length;
		boolean first = true;
		// If the catch-all entry is checked, only its label is shown. Otherwise the checked labels
		// are joined with commas, e.g. entries 1 and 3 give 动车,T字头, and none checked gives empty
		// text.
		if (trainClassChecked[0]) {
			trainClassText = trainClassNames[0];
		} else {
			for (int idx = 0; idx < len; ++idx) {
				if (trainClassChecked[idx]) {
					if (first) {
						first = false;
					} else {
						trainClassText += ",";
					}
					trainClassText += trainClassNames[idx];
				}
			}
		}
		this.trainClassText.setText(trainClassText);

		// The bounds check stops an index left over from a longer earlier list from reading past
		// the current trainNoItems.
		if (selectedTrainIndex != -1 && trainNoItems != null && selectedTrainIndex < trainNoItems.length) {
			trainNoText.setText(trainNoItems[selectedTrainIndex]);
		} else {
			trainNoText.setText("全部");
		}
	}

	public static boolean[] getTrainClassChecked(QueryTicketActivity activity) {
		return activity.trainClassChecked;
	}

	public static ListView getDialogListView(QueryTicketActivity activity) {
		return activity.dialogListView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnFrom:
			Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(this, StationListActivity.class);
            // The key names this activity and the value selects which station StationListActivity
            // fills in on pause: 1 for departure, 2 for arrival.
            bundle.putInt("QueryTicketActivity", 1);
            intent.putExtras(bundle);
            startActivity(intent);
			break;
		case R.id.btnTo:
			Intent toIntent = new Intent();
            Bundle toBundle = new Bundle();
            toIntent.setClass(this, StationListActivity.class);
            toBundle.putInt("QueryTicketActivity", 2);
            toIntent.putExtras(toBundle);
            startActivity(toIntent);
			break;
		case R.id.btnDate:
			// onCreateDialog ignores the id, so this opens the date slider.
			showDialog(6);
			break;
		case R.id.btnTrainNo: {
			//查询所有车次情况:
			String queryUrl = RequestFactory.queryAllTrainsUrl;
			BaseRequest request = new BaseRequest();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("date", queryDate));
			params.add(new BasicNameValuePair("fromstation", fromStation.code));
			params.add(new BasicNameValuePair("tostation", toStation.code));
			// The whole-day time window asks for every train between the two stations on
			// queryDate.
			params.add(new BasicNameValuePair("starttime", "00:00--24:00"));
			request.setParams(params);
			request.setUrl(queryUrl);
			request.setMethod("post");
			request.applyHeaders();

			// The query runs asynchronously; the loading dialog is shown right after it starts.
			new TrainNoQueryTask(this, null).execute(request);
			showLoading();
			break;
		}
		case R.id.btnTrainClass:
			trainClassListener = new TrainClassCheckListener(this);
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setMultiChoiceItems(trainClassNames, trainClassChecked, trainClassListener)
			.setPositiveButton("确定", new TrainClassConfirmListener(this))
			.create();
			// The dialog's list view is kept so helper listeners can reach it through
			// getDialogListView.
			dialogListView = dialog.getListView();
			dialog.show();
			break;
		case R.id.btnQuery:
			// Saving here means the next launch restores the stations and date of the last query
			// actually run.
			saveQueryState();
			Intent queryIntent = new Intent();
            Bundle queryBundle = new Bundle();
			queryBundle.putCharSequence("date", queryDate);
			queryBundle.putCharSequence("from", fromStation.code);
			queryBundle.putCharSequence("to", toStation.code);
			String trainNo = "";
			// Only a valid index into the current train list yields a train id; otherwise train_no
			// stays an empty string.
			if (selectedTrainIndex != -1 && trainList != null && selectedTrainIndex < trainList.length()) {
				try {
					JSONObject trainObj = (JSONObject) trainList.get(selectedTrainIndex);
					trainNo = trainObj.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			queryBundle.putCharSequence("train_no", trainNo);
			// Each checked code is appended followed by #, e.g. all six checked give
			// QB#D#Z#T#K#QT#. The catch-all code is included alongside the others when checked.
			trainClassFilter = "";
			int len = trainClassCodes.length;
			for (int i = 0; i < len; ++i) {
				if (trainClassChecked[i]) {
					trainClassFilter += trainClassCodes[i];
					trainClassFilter += "#";
				}
			}
			queryBundle.putCharSequence("trainClass", trainClassFilter);
			queryIntent.putExtras(queryBundle);
			queryIntent.setClass(this, TicketListActivity.class);
			startActivity(queryIntent);
			break;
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
		setContentView(R.layout.queryticket);
		Button titleBarLeftButton = (Button)findViewById(R.id.title_bar_left);
		titleBarLeftButton.setOnClickListener(this);
		
		fromButton = (Button) findViewById(R.id.btnFrom);
		toButton = (Button) findViewById(R.id.btnTo);
		dateButton = (Button) findViewById(R.id.btnDate);
		trainNoButton = (Button) findViewById(R.id.btnTrainNo);
		trainClassButton = (Button) findViewById(R.id.btnTrainClass);
		queryButton = (Button) findViewById(R.id.btnQuery);

		fromText = (TextView) findViewById(R.id.textFrom);
		toText = (TextView) findViewById(R.id.textTo);
		dateText = (TextView) findViewById(R.id.textDate);
		trainNoText = (TextView) findViewById(R.id.textTrainNo);
		trainClassText = (TextView) findViewById(R.id.textTrainClass);

		fromButton.setOnClickListener(this);
		toButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		trainNoButton.setOnClickListener(this);
		trainClassButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);

		// State must be loaded before refreshViews, which reads the stations and date that
		// loadQueryState sets.
		loadQueryState();
		refreshViews();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same slider: it starts at today, its earliest day is today and
		// its latest is 19 days later.
		Calendar initialCalendar = Calendar.getInstance();
		Calendar maxDayCalendar = Calendar.getInstance();
		maxDayCalendar.add(Calendar.DAY_OF_MONTH, 19);
		return new DefaultDateSlider(this, dateSetListener, initialCalendar, initialCalendar, maxDayCalendar);
	}

	@Override
	public void onResume() {
		// Redraws on return so that stations picked in StationListActivity, or any changed
		// selections, appear.
		refreshViews();
		super.onResume();
	}
}
