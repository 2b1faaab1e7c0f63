/*
 * Builds one auto-booking task from a form of stations, date, train, train class and seat class,
 * for the task slot named by the launching intent's task_id. onCreate restores the slot's saved
 * query from SharedPreferences and from the slot's Bundle held in TaskManageActivity, then
 * updateViews renders every field. Listener and task classes in another package read and change
 * private state through the public static bridges and call updateViews or showTrainDialog back.
 * Pressing query posts a train-list request, packs the form into a Bundle stored in the slot,
 * marks the slot active, broadcasts the slot number, saves the form and opens TaskManageActivity.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import unnamed.AutoBookCancelListener;
import unnamed.AutoBookDateSetListener;
import unnamed.AutoBookDayMultiChoiceListener;
import unnamed.AutoBookDismissListener;
import unnamed.AutoBookLoadTask;
import unnamed.AutoBookBroadcastTask;
import unnamed.AutoBookResetTypeListener;
import unnamed.AutoBookSeatMultiChoiceListener;
import unnamed.AutoBookSingleChoiceListener;
import unnamed.AutoTrainSettings;
import unnamed.BaseRequest;
import unnamed.RequestFactory;
import unnamed.StationInfo;

public class AutoBookActivity extends StatActivity implements
        android.view.View.OnClickListener {
    Button fromButton;
    Button toButton;
    Button dateButton;
    Button trainNoButton;
    Button trainClassButton;
    Button seatClassButton;
    Button queryButton;
    TextView fromText;
    TextView toText;
    TextView dateText;
    public TextView trainNoText;
    public TextView trainClassText;
    TextView seatClassText;
    /**
     * Kept as yyyy-MM-dd text, so a plain string comparison against today's formatted date orders
     * dates correctly.
     */
    public String queryDate;
    String trainClassQuery;
    ProgressDialog progressDialog;
    /**
     * Static, so every instance shares them and other classes can read them without a reference to
     * this activity; loadQueryState replaces both on each create.
     */
    public static StationInfo fromStation;
    public static StationInfo toStation;

    private String[] trainNames;
    /**
     * Parallel by index to trainClassChecked and trainClassCodes. Index 0 is the catch-all entry,
     * and when it is checked updateViews shows only that name.
     */
    private String[] trainClassNames = {"全部", "动车", "Z字头", "T字头", "K字头", "其他"};
    private boolean[] trainClassChecked = {true, true, true, true, true, true};
    /**
     * Joined with '#' in the query step; with all six checked the result is QB#D#Z#T#K#QT#.
     */
    private String[] trainClassCodes = {"QB", "D", "Z", "T", "K", "QT"};
    /**
     * Index 0 is the catch-all entry; when it is checked, updateViews puts all eleven names,
     * itself included, into seatClassNamesSelected.
     */
    private String[] seatClassNames = {"全部", "商务座", "特等座", "一等座", "二等座", "高级软卧", "软卧", "硬卧", "软座", "硬座", "无座"};
    private boolean[] seatClassChecked = {
            true, true, true, true, true, true, true, true, true, true, true};

    /**
     * Cleared when the train-number button starts a load; other classes set it through
     * setAutoRefresh.
     */
    private boolean autoRefresh = true;
    /**
     * True once a saved station was restored. While true, updateViews keeps the chosen train even
     * if the shown station text differs. The query step clears it.
     */
    private boolean stationSet = false;
    /**
     * True when the slot already had a stored Bundle; it stops updateViews from overwriting the
     * restored train text with 全部.
     */
    private boolean hasSavedTask = false;

    /**
     * -1 means no train chosen (all trains), -2 means a train restored from a saved task whose
     * trainNo came from preferences, and 0 or more indexes both trainList and trainNames.
     */
    private int selectedTrain;

    /**
     * Each entry is read for value, start_station_name, start_time, end_station_name, end_time and
     * id.
     */
    public JSONArray trainList;

    private ListView trainClassList;
    private ListView seatClassList;
    private AutoBookDayMultiChoiceListener trainClassListener;
    private AutoBookSeatMultiChoiceListener seatClassListener;
    private String trainNo;
    private TextView trainNoLabel;

    /**
     * Rebuilt from seatClassChecked on every updateViews call and sent as the seatClass extra.
     */
    ArrayList seatClassNamesSelected;

    /**
     * Slot number from the task_id extra. Preference keys and taskActive are indexed with taskId -
     * 1, and Bundle slots exist for 1 through 5.
     */
    private int taskId;

    private DateSlider.OnDateSetListener dateListener = new AutoBookDateSetListener(
            this);

    private String resourceText(int resId) {
        return getApplicationContext().getResources().getString(resId);
    }

    private String formatDate(Calendar c) {
        // Month and day are zero-padded, so the output is fixed-width and lexical order matches
        // date order.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Each key is written with its own commit. Train and seat class choices are not written here;
     * they go into the slot's Bundle below.
     */
    private void saveQueryState() {
        SharedPreferences settings = getSharedPreferences(AutoTrainSettings.SETTING_KEYS[taskId - 1], Context.MODE_PRIVATE);

        // 列车类型的设置没有保存功能
        settings.edit().putString("query_from_city_name", fromStation.name).commit();
        settings.edit().putString("query_from_city_code", fromStation.code).commit();
        settings.edit().putString("query_to_city_name", toStation.name).commit();
        settings.edit().putString("query_to_city_code", toStation.code).commit();
        settings.edit().putString("query_date", queryDate).commit();
        settings.edit().putString("query_trainNoText", (String) trainNoText.getText()).commit();
        settings.edit().putString("query_trainNo", trainNo).commit();

        // The query step stores this slot's Bundle before calling here, so the class arrays are
        // added to that same object, which loadQueryState reads back.
        Bundle extras = getTaskBundle(taskId);
        extras.getBooleanArray("query_trainNoText");
        extras.putBooleanArray("query_trainClass",trainClassChecked);
        extras.putBooleanArray("query_seatClass",seatClassChecked);
    }

    /**
     * A taskId outside 1 to 5 stores nothing.
     */
    private void storeTaskBundle(Bundle extras) {
        switch (taskId) {
            case 1:
                TaskManageActivity.task1Extras = extras;
                break;
            case 2:
                TaskManageActivity.task2Extras = extras;
                break;
            case 3:
                TaskManageActivity.task3Extras = extras;
                break;
            case 4:
                TaskManageActivity.task4Extras = extras;
                break;
            case 5:
                TaskManageActivity.task5Extras = extras;
                break;
        }
    }

    /**
     * Returns null for a taskId outside 1 to 5; loadQueryState treats a null result as no saved
     * task.
     */
    private Bundle getTaskBundle(int taskId) {
        Bundle extras = new Bundle();
        switch (taskId) {
            case 1:
                extras = TaskManageActivity.task1Extras;
                break;
            case 2:
                extras = TaskManageActivity.task2Extras;
                break;
            case 3:
                extras = TaskManageActivity.task3Extras;
                break;
            case 4:
                extras = TaskManageActivity.task4Extras;
                break;
            case 5:
                extras = TaskManageActivity.task5Extras;
                break;
            default:
                extras = null;
                break;
        }
        return extras;
    }

    /**
     * Empty strings stand for "never saved". Either station falls back to a fixed default, and the
     * date falls back to today when it is unsaved or past.
     */
    private void loadQueryState() {
        SharedPreferences settings = getSharedPreferences(AutoTrainSettings.SETTING_KEYS[taskId - 1], Context.MODE_PRIVATE);

        // 列车类型的设置没有保存功能
        // 设置默认值
        String fromCityName = settings.getString("query_from_city_name", "");
        String fromCityCode = settings.getString("query_from_city_code", "");
        String toCityName = settings.getString("query_to_city_name", "");
        String toCityCode = settings.getString("query_to_city_code", "");
        String savedQueryDate = settings.getString("query_date", "");
        String savedTrainNoText = settings.getString("query_trainNoText", "");
        trainNo = settings.getString("query_trainNo", "");

        // A stored Bundle means the query step ran for this slot before. The class choices and
        // train text come back, and selectedTrain becomes -2 so the query step keeps the trainNo
        // from preferences instead of looking it up in trainList.
        Bundle extras = getTaskBundle(taskId);
        if (extras != null) {
            trainClassChecked = extras.getBooleanArray("query_trainClass");
            seatClassChecked = extras.getBooleanArray("query_seatClass");
            trainNoText.setText(savedTrainNoText);
            hasSavedTask = true;

            selectedTrain = -2;
        }

        fromStation = new StationInfo();
        // Both code and name must be non-empty to restore a station. Either restored station sets
        // stationSet.
        if (!fromCityCode.equals("") && !fromCityName.equals("")) {
            fromStation.code = fromCityCode;
            fromStation.name = fromCityName;

            stationSet = true;
        } else {
            fromStation.code = "VAP";
            fromStation.name = "北京";
        }

        toStation = new StationInfo();
        if (!toCityCode.equals("") && !toCityName.equals("")) {
            toStation.code = toCityCode;
            toStation.name = toCityName;

            stationSet = true;
        } else {
            toStation.code = "NJH";
            toStation.name = "南京";
        }

        // Both sides are yyyy-MM-dd, so compareTo orders them as dates. A saved date equal to
        // today is kept; an earlier one compares negative and is replaced by today.
        if (!savedQueryDate.equals("") && savedQueryDate.compareTo(formatDate(Calendar.getInstance())) >= 0) {
            queryDate = savedQueryDate;
        } else {
            queryDate = formatDate(Calendar.getInstance());
        }
    }

    /**
     * Flags the slot in TaskManageActivity's shared array, at index taskId - 1.
     */
    private void markTaskReady(int taskId) {
        TaskManageActivity.taskActive[taskId - 1] = true;
    }

    /**
     * The spinner is created once and reused. It cannot be cancelled, so it stays until
     * dismissProgress runs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this,
                    ProgressDialog.STYLE_SPINNER);

            progressDialog
                    .setMessage(resourceText(R.string.loading_data));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Labels read value(start station + start time - end station + end time). The dialog
     * preselects selectedTrain, or row 0 when selectedTrain is -1. Does nothing while trainList is
     * null.
     */
    private void showTrainDialog() {
        if (trainList != null) {
            int n = trainList.length();
            trainNames = new String[n];
            for (int i = 0; i < n; i++) {
                try {
                    JSONObject train = (JSONObject) trainList.get(i);
                    trainNames[i] = train.getString("value") + "("
                            + train.getString("start_station_name")
                            + train.getString("start_time") + "-"
                            + train.getString("end_station_name")
                            + train.getString("end_time") + ")";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int selectedIndex = selectedTrain != -1 ? selectedTrain : 0;

            AutoBookSingleChoiceListener singleChoiceListener
                    = new AutoBookSingleChoiceListener(this, selectedIndex);

            // The positive button, labeled 全部 (all), is handled by AutoBookResetTypeListener.
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(
                            trainNames,
                            singleChoiceListener
                                    .getSelectedIndex(), singleChoiceListener)
                    .setPositiveButton("全部", new AutoBookResetTypeListener(this))
                    .create().show();
        }
    }

    /**
     * Static bridges like this one let the listener and task classes reach private members of a
     * given instance.
     */
    public static String formatDate(AutoBookActivity autoBookActivity, Calendar c) {
        return autoBookActivity.formatDate(c);
    }

    public static String resourceText(AutoBookActivity autoBookActivity, int resId) {
        return autoBookActivity.resourceText(resId);
    }

    /**
     * A station name that differs from the text now shown means a new station was picked, so the
     * chosen train is dropped, unless the station came from saved state.
     */
    private void updateViews() {

        if (fromStation != null) {
            if (!fromText.getText().toString().equals(fromStation.name) && !stationSet)
                resetTrainSelection();
            fromText.setText(fromStation.name);
        }
        if (toStation != null) {
            if (!toText.getText().toString().equals(toStation.name) && !stationSet)
                resetTrainSelection();
            toText.setText(toStation.name);
        }
        if (queryDate != null) {
            dateText.setText(queryDate);
        }

        String trainClassText = "";
        boolean firstTrainClass = true;
        int n = trainClassNames.length;
        // With the catch-all checked only its name shows. Otherwise the checked names are joined
        // by commas; for example, checking 动车 and K字头 gives 动车,K字头.
        if (trainClassChecked[0]) {
            trainClassText = trainClassNames[0];
        } else {
            for (int i = 0; i < n; i++) {
                if (trainClassChecked[i]) {
                    if (firstTrainClass == true) {
                        firstTrainClass = false;
                    } else {
                        trainClassText += ",";
                    }
                    trainClassText += trainClassNames[i];
                }
            }
        }
        this.trainClassText.setText(trainClassText);

        String seatClassText = "";
        boolean firstSeatClass = true;
        int k = 0;
        seatClassNamesSelected = new ArrayList();
        n = seatClassNames.length;

        try {
            if (seatClassChecked[0]) {
                for (int i = 0; i < n; i++) {
                    seatClassNamesSelected.add(seatClassNames[i]);
                }
                seatClassText = "全部";
            } else {
                // Names are written up to the fifth checked one. The sixth appends 等 (etc.) with
                // no comma, and later ones are only added to the list. For example, seven checked
                // entries give five names followed by 等, while all seven go into
                // seatClassNamesSelected.
                for (int i = 0; i < n; i++) {
                    if (seatClassChecked[i]) {
                        k++;
                        if (k == 6) {
                            seatClassText += "等";
                        } else {
                            if (firstSeatClass == true) {
                                firstSeatClass = false;
                            } else {
                                if (k < 6) seatClassText += ",";
                            }
                        }
                        seatClassNamesSelected.add(seatClassNames[i]);

                        if (k < 6) {
                            seatClassText += seatClassNames[i];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            seatClassText = "全部";
            selectedTrain = -1;
        }
        this.seatClassText.setText(seatClassText);

        // A valid index shows that train and checks every train class. Train class cannot be
        // edited while a specific train is shown (see btnTrainClass), so the label is reset to the
        // catch-all. The six-step loop matches the six train classes.
        if (selectedTrain >= 0 && trainNames != null && selectedTrain < trainNames.length) {
            trainNoText.setText(trainNames[selectedTrain]);

            for (int i = 0; i < 6; i++) {
                trainClassChecked[i] = true;
            }
            trainClassText = trainClassNames[0];
            this.trainClassText.setText(trainClassText);

        } else {
            // A train restored from a saved task (-2) keeps its restored text; -1, or no saved
            // task, resets the label to 全部.
            if (!hasSavedTask || selectedTrain == -1) {
                trainNoText.setText("全部");
            }
        }
    }

    public static void setTrainClassChecked(AutoBookActivity autoBookActivity, boolean[] trainClassCheckedT) {
        autoBookActivity.trainClassChecked = trainClassCheckedT;
    }

    public static void setSelectedTrain(AutoBookActivity autoBookActivity, int which) {
        autoBookActivity.selectedTrain = which;
    }

    public static String[] getTrainNames(AutoBookActivity autoBookActivity) {
        return autoBookActivity.trainNames;
    }

    private void resetTrainSelection() {
        trainNo = "";
        selectedTrain = -1;
    }

    /**
     * Posts the date, the two station codes and a whole-day time range to the all-trains URL
     * through AutoBookBroadcastTask. onClick does not read the false return value.
     */
    private boolean queryTrainList() {

        BaseRequest req = new BaseRequest();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("date", queryDate));
        params.add(new BasicNameValuePair("fromstation", fromStation.code));
        params.add(new BasicNameValuePair("tostation", toStation.code));
        params.add(new BasicNameValuePair("starttime", "00:00--24:00"));

        req.setParams(params);
        req.setUrl(RequestFactory.queryAllTrainsUrl);

        req.setMethod("post");
        req.applyHeaders();

        new AutoBookBroadcastTask(this, null).execute(req);

        return false;
    }

    public static int getSelectedTrain(AutoBookActivity autoBookActivity) {
        return autoBookActivity.selectedTrain;
    }

    public static boolean[] getTrainClassChecked(AutoBookActivity autoBookActivity) {
        return autoBookActivity.trainClassChecked;
    }

    public static void setAutoRefresh(AutoBookActivity autoBookActivity, boolean autoRefreshT) {
        autoBookActivity.autoRefresh = autoRefreshT;
    }

    public static void updateViews(AutoBookActivity autoBookActivity) {
        autoBookActivity.updateViews();
    }

    public static void showProgress(AutoBookActivity autoBookActivity) {
        autoBookActivity.showProgress();
    }

    public static ListView getTrainClassList(AutoBookActivity autoBookActivity) {
        return autoBookActivity.trainClassList;
    }

    public static boolean[] getSeatClassChecked(AutoBookActivity autoBookActivity) {
        return autoBookActivity.seatClassChecked;
    }

    public static ListView getSeatClassList(AutoBookActivity autoBookActivity) {
        return autoBookActivity.seatClassList;
    }

    public static void dismissProgress(AutoBookActivity autoBookActivity) {
        autoBookActivity.dismissProgress();
    }

    public static int getTaskId(AutoBookActivity autoBookActivity) {
        return autoBookActivity.taskId;
    }

    public static void updateTrainList(AutoBookActivity autoBookActivity) {
        autoBookActivity.showTrainDialog();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle extras;
        intent = new Intent();
        extras = new Bundle();

        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            // A new station or date changes the train list, so any chosen train is dropped.
            case R.id.btnFrom:
                intent.setClass(this, StationListActivity.class);
                extras.putInt("AutoBookActivity", 1);
                intent.putExtras(extras);
                startActivity(intent);
                resetTrainSelection();
                break;
            case R.id.btnTo:
                intent.setClass(this, StationListActivity.class);
                extras.putInt("AutoBookActivity", 2);
                intent.putExtras(extras);
                startActivity(intent);
                resetTrainSelection();
                break;
            case R.id.btnDate:
                // onCreateDialog builds the date slider for any id. Android keeps the dialog for
                // this id after it is first created.
                showDialog(6);
                resetTrainSelection();
                break;
            case R.id.btnTrainNo:
                // Same request as queryTrainList, but sent through AutoBookLoadTask while the
                // spinner shows.
                BaseRequest req = new BaseRequest();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("date", queryDate));
                params.add(new BasicNameValuePair("fromstation",
                        fromStation.code));
                params.add(new BasicNameValuePair("tostation", toStation.code));
                params.add(new BasicNameValuePair("starttime",
                        "00:00--24:00"));

                req.setParams(params);
                req.setUrl(RequestFactory.queryAllTrainsUrl);

                req.setMethod("post");
                req.applyHeaders();

                new AutoBookLoadTask(this, null).execute(req);
                autoRefresh = false;
                showProgress();
                break;
            case R.id.btnTrainClass:
                // Train class is locked while a specific train is chosen; the train label must
                // read 全部 before it can be changed.
                if (!((String) trainNoText.getText()).equals("全部")) {
                    Toast.makeText(getApplicationContext(), "请将车次改为全部后再修改列车类型",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                trainClassListener = new AutoBookDayMultiChoiceListener(
                        this);
                AlertDialog trainClassDialog = new AlertDialog.Builder(this)
                        .setMultiChoiceItems(trainClassNames, trainClassChecked,
                                trainClassListener)
                        .setPositiveButton("确定",
                                new AutoBookCancelListener(this)).create();
                // Kept so other classes can reach the dialog's list through getTrainClassList; the
                // seat list below is exposed the same way.
                trainClassList = trainClassDialog.getListView();
                trainClassDialog.show();
                break;
            case R.id.btnSeatClass:
                seatClassListener = new AutoBookSeatMultiChoiceListener(
                        this);

                AlertDialog seatClassDialog = new AlertDialog.Builder(this)
                        .setMultiChoiceItems(seatClassNames, seatClassChecked,
                                seatClassListener)
                        .setPositiveButton("确定",
                                new AutoBookDismissListener(this)).create();
                seatClassList = seatClassDialog.getListView();
                seatClassDialog.show();
                break;
            case R.id.btnQuery:
                showProgress();

                // 获取车次列表
                queryTrainList();

                Intent receiverIntent = new Intent();
                extras = new Bundle();
                extras.putCharSequence("date", queryDate);
                extras.putCharSequence("from", fromStation.code);
                extras.putCharSequence("to", toStation.code);
                extras.putCharSequence("from_name", fromStation.name);
                extras.putCharSequence("to_name", toStation.name);

                // -1 sends an empty train number, and -2 keeps trainNo from preferences. A valid
                // index takes the id of that trainList entry. An index past a null or shorter list
                // leaves trainNo unchanged.
                if (selectedTrain == -1) {
                    trainNo = "";
                } else if (selectedTrain != -2 && trainList != null && selectedTrain < trainList.length() && selectedTrain >= 0) {
                    try {
                        JSONObject trainObject = (JSONObject) trainList
                                .get(selectedTrain);
                        trainNo = trainObject.getString("id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                extras.putCharSequence("train_no", trainNo);

                // Builds a '#'-terminated list of the checked class codes, in array order.
                trainClassQuery = "";
                for (int i = 0, n = trainClassCodes.length; i < n; i++) {
                    if (trainClassChecked[i]) {
                        trainClassQuery += trainClassCodes[i];
                        trainClassQuery += "#";
                    }
                }
                extras.putCharSequence("trainClass", trainClassQuery);

                extras.putStringArrayList("seatClass", seatClassNamesSelected);

                // Order matters: the Bundle must be stored before saveQueryState runs, because
                // saveQueryState adds the class arrays to the stored Bundle.
                markTaskReady(taskId);
                storeTaskBundle(extras);

                receiverIntent.setAction("android.intent.action.MY_RECEIVER");
                // Receivers get the slot number in the isset extra.
                receiverIntent.putExtra("isset", taskId);
                sendBroadcast(receiverIntent);

                intent.putExtras(extras);

                saveQueryState();

                intent.setClass(this, TaskManageActivity.class);
                startActivity(intent);

                // Resets so that, on the next visit, no train is chosen and a station change
                // clears the train again.
                selectedTrain = -1;
                stationSet = false;
                dismissProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fightforticket);

        // Defaults that loadQueryState may replace with -2 and a saved train number.
        trainNo = "";
        selectedTrain = -1;

        Button title_bar_left = (Button) findViewById(R.id.title_bar_left);
        title_bar_left.setOnClickListener(this);

        fromButton = (Button) findViewById(R.id.btnFrom);
        toButton = (Button) findViewById(R.id.btnTo);
        dateButton = (Button) findViewById(R.id.btnDate);
        trainNoButton = (Button) findViewById(R.id.btnTrainNo);
        trainNoLabel = (TextView) findViewById(R.id.btnTrainNo_Label);
        trainClassButton = (Button) findViewById(R.id.btnTrainClass);
        seatClassButton = (Button) findViewById(R.id.btnSeatClass);
        queryButton = (Button) findViewById(R.id.btnQuery);

        fromText = (TextView) findViewById(R.id.textFrom);
        toText = (TextView) findViewById(R.id.textTo);
        dateText = (TextView) findViewById(R.id.textDate);
        trainNoText = (TextView) findViewById(R.id.textTrainNo);
        trainClassText = (TextView) findViewById(R.id.textTrainClass);
        seatClassText = (TextView) findViewById(R.id.textSeatClass);

        fromButton.setOnClickListener(this);
        toButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        trainNoButton.setOnClickListener(this);
        trainClassButton.setOnClickListener(this);
        seatClassButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle extras;
        extras = intent.getExtras();

        // Must be read before loadQueryState, which picks the preferences and the Bundle by this
        // slot.
        taskId = extras.getInt("task_id");

        loadQueryState();

        updateViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar today = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();

        maxDate.add(Calendar.DATE, 20);

        return new DefaultDateSlider(this, dateListener, today, today,
                maxDate);
    }

    /**
     * Refreshes the form on every return to this screen, so changes made to the static stations
     * while another activity was on top are shown.
     */
    @Override
    public void onResume() {
        updateViews();
        super.onResume();
    }

}
