/*
 * Collects passenger details for one selected train ticket and sends them as an order-check
 * request. onCreate shows the train header, binds five passenger panels and registers one
 * broadcast receiver for the request actions, then starts an asynchronous load. Each panel keeps
 * its choices as index fields that point into seatList, ticketList, cardTypeList and
 * passengerArray, so those lists must hold entries before any fill, picker or submit runs. On
 * submit, validateAndCollect checks the visible panels and appends name/value pairs to
 * requestParams. A check-order task is then started, and a broadcast carries the launching
 * intent's task id. The static ...For methods forward to private steps so other classes that hold
 * this activity can drive the screen, and onDestroy unregisters the receiver that onCreate
 * registered.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;

import java.io.OutputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseRequest;
import unnamed.PassengerInitRequest;
import unnamed.CheckOrderInfoRequest;
import unnamed.SubmitOrderRequest;
import unnamed.OrderErrorOkListener;
import unnamed.OrderErrorCancelListener;
import unnamed.SubmitErrorOkListener;
import unnamed.SubmitErrorCancelListener;
import unnamed.OrderCommitTask;
import unnamed.PassengerOption;
import unnamed.PassengerSelectListener;
import unnamed.OrderCommitReceiver;
import unnamed.TicketConstants;

public class OrderCommitActivity extends StatActivity implements
		android.view.View.OnClickListener {
	/**
	 * Resolves a string resource through the application context; it supplies progress messages,
	 * validation errors and the add/delete button labels.
	 */
	private String resString(int resId) {
		return this.getApplicationContext().getResources().getString(resId);
	}

	/**
	 * Header views for the selected train, filled once in onCreate from trainInfo and not changed
	 * afterwards.
	 */
	TextView trainCodeView;
	TextView trainDateView;
	TextView stationView;
	TextView timeView;
	EditText randCodeEdit;

	/**
	 * Widgets for passenger slot 1; slots 2 to 5 repeat the same set. The oldPassenger view shows
	 * the saved passenger that was picked, while the edits hold values the user may still change,
	 * and only the edit contents are read at submit.
	 */
	TextView oldPassengerP1View;
	TextView seatP1View;
	TextView ticketP1View;
	EditText nameP1Edit;
	TextView cardTypeP1View;
	EditText cardNoP1Edit;
	EditText mobileP1Edit;

	TextView oldPassengerP2View;
	TextView seatP2View;
	TextView ticketP2View;
	EditText nameP2Edit;
	TextView cardTypeP2View;
	EditText cardNoP2Edit;
	EditText mobileP2Edit;

	TextView oldPassengerP3View;
	TextView seatP3View;
	TextView ticketP3View;
	EditText nameP3Edit;
	TextView cardTypeP3View;
	EditText cardNoP3Edit;
	EditText mobileP3Edit;

	TextView oldPassengerP4View;
	TextView seatP4View;
	TextView ticketP4View;
	EditText nameP4Edit;
	TextView cardTypeP4View;
	EditText cardNoP4Edit;
	EditText mobileP4Edit;

	TextView oldPassengerP5View;
	TextView seatP5View;
	TextView ticketP5View;

	EditText nameP5Edit;
	TextView cardTypeP5View;
	EditText cardNoP5Edit;
	EditText mobileP5Edit;

	public List<String> seatCells;
	/**
	 * These lists hold PassengerOption entries: label is shown in pickers and panels, and value is
	 * what gets submitted. The per-slot index fields below select one entry from each list.
	 */
	public List seatList;
	public List cardTypeList;
	public List ticketList;
	/**
	 * JSON objects read with passengerNameKey, passengerIdNoKey and mobileNoKey. While it is null
	 * the saved-passenger picker shows nothing and the fills skip copying passenger data.
	 */
	public JSONArray passengerArray;

	/**
	 * Per-slot buttons that open the saved-passenger, seat, ticket and card-type pickers; onClick
	 * maps each button id to the index field of its slot.
	 */
	Button oldPassengerP1Button;
	Button seatP1Button;
	Button ticketP1Button;
	Button cardTypeP1Button;

	Button oldPassengerP2Button;
	Button seatP2Button;
	Button ticketP2Button;
	Button cardTypeP2Button;

	Button oldPassengerP3Button;
	Button seatP3Button;
	Button ticketP3Button;
	Button cardTypeP3Button;

	Button oldPassengerP4Button;
	Button seatP4Button;
	Button ticketP4Button;
	Button cardTypeP4Button;

	Button oldPassengerP5Button;
	Button seatP5Button;
	Button ticketP5Button;
	Button cardTypeP5Button;

	Button submitButton;
	public static OutputStream outputStream;

	public ImageView randCodeImage;

	public ProgressDialog progressDialog;

	/**
	 * Copied from TicketListActivity.selectedTicket in onCreate, so that static must be set before
	 * this screen starts; its fields feed both the header and the first load request.
	 */
	public TicketConstants trainInfo;
	/**
	 * Each constant is passed to setDataType on a request, and all except
	 * submitOrderRequest2Action are added to the receiver's IntentFilter, so editing a value
	 * changes both sides at once.
	 */
	public static String submitOrderAction = "submutOrderRequest";
	public static String confirmPassengerAction = "confirmPassengerAction";
	public static String passCodeAction = "passCodeAction";
	public static String passCodeReAction = "passCodeActionRe";
	public static String passengerJsonAction = "getpassengerJson";
	public static String submitOrderRequest2Action = "submutOrderRequest_2";
	public static String checkOrderInfoAction = "checkOrderInfo";
	public static String queueCountAction = "getQueueCount";
	public static String confirmQueueOrderAction = "onfirmSingleForQueueOrder";
	public static String orderWaitTimeAction = "getOrderWaitTime";
	public static String payOrderAction = "payOrder";

	/**
	 * Keys used to read name, id number and mobile from each passengerArray object when a saved
	 * passenger is copied into a slot.
	 */
	public static String passengerNameKey = "passenger_name";
	public static String passengerIdNoKey = "passenger_id_no";
	public static String mobileNoKey = "mobile_no";

	/**
	 * requestParams collects every pair built by validateAndCollect and is handed to the
	 * check-order request; seatParams receives only the slot-1 seat pair from addSeatParam.
	 */
	public List requestParams;
	public List seatParams;

	/**
	 * Selected positions for slot 1 in passengerArray, seatList, ticketList and cardTypeList.
	 * Starting at 0 means a fresh slot shows and submits the first option of each list, so an
	 * empty list makes fill and submit throw on get(0).
	 */
	public int passengerIndexP1 = 0;
	public int seatIndexP1 = 0;
	public int ticketIndexP1 = 0;
	public int cardTypeIndexP1 = 0;

	public int passengerIndexP2 = 0;
	public int seatIndexP2 = 0;
	public int ticketIndexP2 = 0;
	public int cardTypeIndexP2 = 0;

	public int passengerIndexP3 = 0;
	public int seatIndexP3 = 0;
	public int ticketIndexP3 = 0;
	public int cardTypeIndexP3 = 0;

	public int passengerIndexP4 = 0;
	public int seatIndexP4 = 0;
	public int ticketIndexP4 = 0;
	public int cardTypeIndexP4 = 0;

	public int passengerIndexP5 = 0;
	public int seatIndexP5 = 0;
	public int ticketIndexP5 = 0;
	public int cardTypeIndexP5 = 0;

	/**
	 * Replaced each time a picker opens. It is built with the slot's current index and the button
	 * id, and getIndex supplies the row shown as preselected.
	 */
	private PassengerSelectListener choiceListener;
	/**
	 * For slots 2 to 5, the layout's visibility alone decides whether that passenger is validated
	 * and submitted; slot 1 has no layout check and is always included.
	 */
	LinearLayout passengerLayoutP1;
	LinearLayout passengerLayoutP2;
	LinearLayout passengerLayoutP3;
	LinearLayout passengerLayoutP4;
	LinearLayout passengerLayoutP5;

	/**
	 * Add buttons that toggle the visibility of passenger layouts 2 to 5 and switch their own text
	 * between the add and delete labels.
	 */
	Button addPassengerP2Button;
	Button addPassengerP3Button;
	Button addPassengerP4Button;
	Button addPassengerP5Button;

	/**
	 * Kept in a field so that onDestroy unregisters the same instance that registerResultReceiver
	 * registered.
	 */
	private OrderCommitReceiver resultReceiver;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordercommit);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The title-bar back button routes through onClick, which finishes the activity.
		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);
		// If selectedTicket is null, the setText calls below throw and the screen never opens.
		trainInfo = TicketListActivity.selectedTicket;

		trainCodeView = (TextView) findViewById(R.id.txtTraincode);
		trainCodeView.setText(trainInfo.trainCode);

		stationView = (TextView) findViewById(R.id.txtStation);
		// A route from station "A" to station "B" is shown as "A-B", and times follow the same
		// pattern.
		stationView.setText(trainInfo.fromStation + "-" + trainInfo.toStation);

		trainDateView = (TextView) findViewById(R.id.txtTraindate);
		trainDateView.setText(trainInfo.trainDate);

		timeView = (TextView) findViewById(R.id.txtTime);
		timeView.setText(trainInfo.departTime + "-" + trainInfo.arriveTime);

		randCodeEdit = (EditText) findViewById(R.id.edtRandcode);

		passengerLayoutP1 = (LinearLayout) findViewById(R.id.linearP1);
		passengerLayoutP2 = (LinearLayout) findViewById(R.id.linearP2);
		passengerLayoutP3 = (LinearLayout) findViewById(R.id.linearP3);
		passengerLayoutP4 = (LinearLayout) findViewById(R.id.linearP4);
		passengerLayoutP5 = (LinearLayout) findViewById(R.id.linearP5);

		addPassengerP2Button = (Button) findViewById(R.id.btnAddP2);
		addPassengerP3Button = (Button) findViewById(R.id.btnAddP3);
		addPassengerP4Button = (Button) findViewById(R.id.btnAddP4);
		addPassengerP5Button = (Button) findViewById(R.id.btnAddP5);
		addPassengerP2Button.setOnClickListener(this);
		addPassengerP3Button.setOnClickListener(this);
		addPassengerP4Button.setOnClickListener(this);
		addPassengerP5Button.setOnClickListener(this);

		oldPassengerP1View = (TextView) findViewById(R.id.txtOldPassengerP1);
		seatP1View = (TextView) findViewById(R.id.txtSeatP1);
		ticketP1View = (TextView) findViewById(R.id.txtTicketP1);
		nameP1Edit = (EditText) findViewById(R.id.edtNameP1);
		cardTypeP1View = (TextView) findViewById(R.id.txtCardtypeP1);
		cardNoP1Edit = (EditText) findViewById(R.id.edtCardnoP1);
		mobileP1Edit = (EditText) findViewById(R.id.edtMobilenoP1);

		// The slot-1 buttons use unsuffixed ids such as btnOldPassenger, while the slot 2 to 5 ids
		// carry a P2 to P5 suffix; onClick matches these exact ids.
		oldPassengerP1Button = (Button) findViewById(R.id.btnOldPassenger);
		seatP1Button = (Button) findViewById(R.id.btnSeat);
		ticketP1Button = (Button) findViewById(R.id.btnTicket);
		cardTypeP1Button = (Button) findViewById(R.id.btnCardtype);
		submitButton = (Button) findViewById(R.id.btnSubmitOrder);
		randCodeImage = (ImageView) findViewById(R.id.imgRandcode);

		oldPassengerP1Button.setOnClickListener(this);
		seatP1Button.setOnClickListener(this);
		ticketP1Button.setOnClickListener(this);
		cardTypeP1Button.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		randCodeImage.setOnClickListener(this);

		// Slots 2 to 5 bind the same widget set with suffixed ids and all report clicks to this
		// activity's onClick.
		bindPassenger2Views();
		bindPassenger3Views();
		bindPassenger4Views();
		bindPassenger5Views();

		// The receiver is registered before the first request starts, so it is already listening
		// for its actions when background work begins.
		registerResultReceiver();
		loadPassengers();
	}

	/**
	 * Binds slot-2 widgets and their click listeners; the P3 to P5 methods below differ only in
	 * ids and target fields.
	 */
	private void bindPassenger2Views() {
		oldPassengerP2View = (TextView) findViewById(R.id.txtOldPassengerP2);
		seatP2View = (TextView) findViewById(R.id.txtSeatP2);
		ticketP2View = (TextView) findViewById(R.id.txtTicketP2);
		nameP2Edit = (EditText) findViewById(R.id.edtNameP2);
		cardTypeP2View = (TextView) findViewById(R.id.txtCardtypeP2);
		cardNoP2Edit = (EditText) findViewById(R.id.edtCardnoP2);
		mobileP2Edit = (EditText) findViewById(R.id.edtMobilenoP2);

		oldPassengerP2Button = (Button) findViewById(R.id.btnOldPassengerP2);
		seatP2Button = (Button) findViewById(R.id.btnSeatP2);
		ticketP2Button = (Button) findViewById(R.id.btnTicketP2);
		cardTypeP2Button = (Button) findViewById(R.id.btnCardtypeP2);

		oldPassengerP2Button.setOnClickListener(this);
		seatP2Button.setOnClickListener(this);
		ticketP2Button.setOnClickListener(this);
		cardTypeP2Button.setOnClickListener(this);
	}

	private void bindPassenger3Views() {
		oldPassengerP3View = (TextView) findViewById(R.id.txtOldPassengerP3);
		seatP3View = (TextView) findViewById(R.id.txtSeatP3);
		ticketP3View = (TextView) findViewById(R.id.txtTicketP3);
		nameP3Edit = (EditText) findViewById(R.id.edtNameP3);
		cardTypeP3View = (TextView) findViewById(R.id.txtCardtypeP3);
		cardNoP3Edit = (EditText) findViewById(R.id.edtCardnoP3);
		mobileP3Edit = (EditText) findViewById(R.id.edtMobilenoP3);

		oldPassengerP3Button = (Button) findViewById(R.id.btnOldPassengerP3);
		seatP3Button = (Button) findViewById(R.id.btnSeatP3);
		ticketP3Button = (Button) findViewById(R.id.btnTicketP3);
		cardTypeP3Button = (Button) findViewById(R.id.btnCardtypeP3);

		oldPassengerP3Button.setOnClickListener(this);
		seatP3Button.setOnClickListener(this);
		ticketP3Button.setOnClickListener(this);
		cardTypeP3Button.setOnClickListener(this);
	}

	private void bindPassenger4Views() {
		oldPassengerP4View = (TextView) findViewById(R.id.txtOldPassengerP4);
		seatP4View = (TextView) findViewById(R.id.txtSeatP4);
		ticketP4View = (TextView) findViewById(R.id.txtTicketP4);
		nameP4Edit = (EditText) findViewById(R.id.edtNameP4);
		cardTypeP4View = (TextView) findViewById(R.id.txtCardtypeP4);
		cardNoP4Edit = (EditText) findViewById(R.id.edtCardnoP4);
		mobileP4Edit = (EditText) findViewById(R.id.edtMobilenoP4);

		oldPassengerP4Button = (Button) findViewById(R.id.btnOldPassengerP4);
		seatP4Button = (Button) findViewById(R.id.btnSeatP4);
		ticketP4Button = (Button) findViewById(R.id.btnTicketP4);
		cardTypeP4Button = (Button) findViewById(R.id.btnCardtypeP4);

		oldPassengerP4Button.setOnClickListener(this);
		seatP4Button.setOnClickListener(this);
		ticketP4Button.setOnClickListener(this);
		cardTypeP4Button.setOnClickListener(this);
	}

	private void bindPassenger5Views() {
		oldPassengerP5View = (TextView) findViewById(R.id.txtOldPassengerP5);
		seatP5View = (TextView) findViewById(R.id.txtSeatP5);
		ticketP5View = (TextView) findViewById(R.id.txtTicketP5);
		nameP5Edit = (EditText) findViewById(R.id.edtNameP5);
		cardTypeP5View = (TextView) findViewById(R.id.txtCardtypeP5);
		cardNoP5Edit = (EditText) findViewById(R.id.edtCardnoP5);
		mobileP5Edit = (EditText) findViewById(R.id.edtMobilenoP5);

		oldPassengerP5Button = (Button) findViewById(R.id.btnOldPassengerP5);
		seatP5Button = (Button) findViewById(R.id.btnSeatP5);
		ticketP5Button = (Button) findViewById(R.id.btnTicketP5);
		cardTypeP5Button = (Button) findViewById(R.id.btnCardtypeP5);

		oldPassengerP5Button.setOnClickListener(this);
		seatP5Button.setOnClickListener(this);
		ticketP5Button.setOnClickListener(this);
		cardTypeP5Button.setOnClickListener(this);
	}

	/**
	 * Builds a SubmitOrderRequest from trainInfo, tags it with submitOrderAction and runs it on a
	 * background OrderCommitTask. The spinner shown afterwards cannot be cancelled by the user, so
	 * dismissProgress must be called later to clear it.
	 */
	private void loadPassengers() {
		SubmitOrderRequest request = new SubmitOrderRequest();
		request.appendTrainInfo(trainInfo);
		request.setDataType(submitOrderAction);
		OrderCommitTask task = new OrderCommitTask(this, null);
		task.execute(new BaseRequest[] { request });
		showProgress(resString(R.string.loading_data));
	}

	/**
	 * Creates one spinner dialog lazily and reuses it, updating only the message on later calls.
	 * setCancelable(false) stops the back key from closing it while a request runs.
	 */
	private void showProgress(String strMessage) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this,
					ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}

		progressDialog.setMessage(strMessage);
		progressDialog.show();

	}

	/**
	 * The null check lets validation errors call this before any progress dialog has ever been
	 * created.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A non-cancelable alert, so the user has to choose one of the two buttons. Both listeners
	 * receive this activity so they can act on it.
	 */
	private void showOrderErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new OrderErrorOkListener(this))
				.setNegativeButton("返回", new OrderErrorCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same layout as the order error dialog, but with the SubmitError listener pair, which keeps
	 * submit-stage failures apart from order-stage ones.
	 */
	private void showSubmitErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new SubmitErrorOkListener(this))
				.setNegativeButton("返回", new SubmitErrorCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds the picker rows from each object's "passenger_name". If passengerArray is null the
	 * click does nothing. If one entry fails to parse, its row stays null and the loop moves on to
	 * the next entry.
	 */
	private void showPassengerChoice(int currentIndex, int btnId) {
		String[] passengerNames;
		if (passengerArray != null) {
			int count = passengerArray.length();
			passengerNames = new String[count];
			for (int i = 0; i < count; i++) {
				try {
					passengerNames[i] = ((JSONObject) passengerArray.get(i))
							.getString("passenger_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			choiceListener = new PassengerSelectListener(this, currentIndex,
					btnId);
			new AlertDialog.Builder(this)
					.setSingleChoiceItems(passengerNames,
							choiceListener.getIndex(), choiceListener).create()
					.show();
		}
	}

	/**
	 * Lists seat labels in seatList order, so the row a user picks is the index that later selects
	 * the seat value.
	 */
	private void showSeatChoice(int currentIndex, int btnId) {
		int count = seatList.size();
		String seatNames[] = new String[count];
		for (int i = 0; i < count; i++) {
			seatNames[i] = ((PassengerOption) seatList.get(i)).label;
		}
		choiceListener = new PassengerSelectListener(this, currentIndex, btnId);
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(seatNames, choiceListener.getIndex(),
						choiceListener).create().show();
	}

	/**
	 * Same pattern as the seat picker, applied to ticketList.
	 */
	private void showTicketChoice(int currentIndex, int btnId) {
		int count = ticketList.size();
		String ticketNames[] = new String[count];
		for (int i = 0; i < count; i++) {
			ticketNames[i] = ((PassengerOption) ticketList.get(i)).label;
		}
		choiceListener = new PassengerSelectListener(this, currentIndex, btnId);
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(ticketNames, choiceListener.getIndex(),
						choiceListener).create().show();
	}

	/**
	 * Same pattern as the seat picker, applied to cardTypeList; here size() is evaluated on every
	 * loop test.
	 */
	private void showCardTypeChoice(int currentIndex, int btnId) {
		String cardTypeNames[] = new String[cardTypeList.size()];
		for (int i = 0; i < cardTypeList.size(); i++) {
			cardTypeNames[i] = ((PassengerOption) cardTypeList.get(i)).label;
		}
		choiceListener = new PassengerSelectListener(this, currentIndex, btnId);
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(cardTypeNames,
						choiceListener.getIndex(), choiceListener).create()
				.show();
	}

	/**
	 * Requests a code tagged with passCodeAction and clears the typed code, so the field does not
	 * keep text entered for an earlier image.
	 */
	private void requestPassCode() {
		PassengerInitRequest request = new PassengerInitRequest();
		request.setDataType(passCodeAction);
		OrderCommitTask task = new OrderCommitTask(this, null);
		task.execute(new BaseRequest[] { request });
		randCodeEdit.setText("");
	}

	/**
	 * Same as requestPassCode but tagged with passCodeReAction; it runs when the code image is
	 * tapped.
	 */
	private void requestPassCodeAgain() {
		PassengerInitRequest request = new PassengerInitRequest();
		request.setDataType(passCodeReAction);
		OrderCommitTask task = new OrderCommitTask(this, null);
		task.execute(new BaseRequest[] { request });
		randCodeEdit.setText("");
	}

	/**
	 * Copies the chosen saved passenger into slot 1 only when hasPassenger is true and the index
	 * is inside passengerArray. With a 2-entry array and passengerIndexP1 = 2, the copy is skipped
	 * but the option labels below are still refreshed. A missing JSON key throws inside the same
	 * try, which also skips those label updates.
	 */
	private void fillPassengerP1(boolean hasPassenger) {
		try {
			if (hasPassenger && (passengerArray != null)
					&& passengerIndexP1 < passengerArray.length()) {
				oldPassengerP1View.setText(((JSONObject) passengerArray
						.get(passengerIndexP1)).getString(passengerNameKey));
				nameP1Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP1)).getString(passengerNameKey));
				cardNoP1Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP1)).getString(passengerIdNoKey));
				mobileP1Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP1)).getString(mobileNoKey));
			}
			seatP1View.setText(((PassengerOption) seatList.get(seatIndexP1)).label);
			ticketP1View
					.setText(((PassengerOption) ticketList.get(ticketIndexP1)).label);
			cardTypeP1View
					.setText(((PassengerOption) cardTypeList.get(cardTypeIndexP1)).label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as fillPassengerP1 for slot 2, except that the card-type label is set before the seat
	 * and ticket labels.
	 */
	private void fillPassengerP2(boolean hasPassenger) {
		try {
			if (hasPassenger && (passengerArray != null)
					&& passengerIndexP2 < passengerArray.length()) {
				oldPassengerP2View.setText(((JSONObject) passengerArray
						.get(passengerIndexP2)).getString(passengerNameKey));
				nameP2Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP2)).getString(passengerNameKey));
				cardNoP2Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP2)).getString(passengerIdNoKey));
				mobileP2Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP2)).getString(mobileNoKey));
			}

			cardTypeP2View
					.setText(((PassengerOption) cardTypeList.get(cardTypeIndexP2)).label);
			seatP2View.setText(((PassengerOption) seatList.get(seatIndexP2)).label);
			ticketP2View
					.setText(((PassengerOption) ticketList.get(ticketIndexP2)).label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slot-3 version of the fill; a missing key likewise skips the label refresh.
	 */
	private void fillPassengerP3(boolean hasPassenger) {
		try {
			if (hasPassenger && (passengerArray != null)
					&& passengerIndexP3 < passengerArray.length()) {
				oldPassengerP3View.setText(((JSONObject) passengerArray
						.get(passengerIndexP3)).getString(passengerNameKey));
				nameP3Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP3)).getString(passengerNameKey));
				cardNoP3Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP3)).getString(passengerIdNoKey));
				mobileP3Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP3)).getString(mobileNoKey));
			}
			seatP3View.setText(((PassengerOption) seatList.get(seatIndexP3)).label);
			ticketP3View
					.setText(((PassengerOption) ticketList.get(ticketIndexP3)).label);
			cardTypeP3View
					.setText(((PassengerOption) cardTypeList.get(cardTypeIndexP3)).label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slot-4 version of the fill.
	 */
	private void fillPassengerP4(boolean hasPassenger) {
		try {
			if (hasPassenger && (passengerArray != null)
					&& passengerIndexP4 < passengerArray.length()) {
				oldPassengerP4View.setText(((JSONObject) passengerArray
						.get(passengerIndexP4)).getString(passengerNameKey));
				nameP4Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP4)).getString(passengerNameKey));
				cardNoP4Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP4)).getString(passengerIdNoKey));
				mobileP4Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP4)).getString(mobileNoKey));
			}
			seatP4View.setText(((PassengerOption) seatList.get(seatIndexP4)).label);
			ticketP4View
					.setText(((PassengerOption) ticketList.get(ticketIndexP4)).label);
			cardTypeP4View
					.setText(((PassengerOption) cardTypeList.get(cardTypeIndexP4)).label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slot-5 version of the fill.
	 */
	private void fillPassengerP5(boolean hasPassenger) {
		try {
			if (hasPassenger && (passengerArray != null)
					&& passengerIndexP5 < passengerArray.length()) {
				oldPassengerP5View.setText(((JSONObject) passengerArray
						.get(passengerIndexP5)).getString(passengerNameKey));
				nameP5Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP5)).getString(passengerNameKey));
				cardNoP5Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP5)).getString(passengerIdNoKey));
				mobileP5Edit.setText(((JSONObject) passengerArray
						.get(passengerIndexP5)).getString(mobileNoKey));
			}
			seatP5View.setText(((PassengerOption) seatList.get(seatIndexP5)).label);
			ticketP5View
					.setText(((PassengerOption) ticketList.get(ticketIndexP5)).label);
			cardTypeP5View
					.setText(((PassengerOption) cardTypeList.get(cardTypeIndexP5)).label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single receiver instance handles all ten registered actions; onDestroy must unregister it
	 * once.
	 */
	private void registerResultReceiver() {
		IntentFilter f = new IntentFilter();
		f.addAction(OrderCommitActivity.submitOrderAction);
		f.addAction(OrderCommitActivity.confirmPassengerAction);
		f.addAction(OrderCommitActivity.passCodeAction);
		f.addAction(OrderCommitActivity.passengerJsonAction);
		f.addAction(OrderCommitActivity.checkOrderInfoAction);
		f.addAction(OrderCommitActivity.queueCountAction);
		f.addAction(OrderCommitActivity.confirmQueueOrderAction);
		f.addAction(OrderCommitActivity.orderWaitTimeAction);
		f.addAction(OrderCommitActivity.payOrderAction);
		f.addAction(OrderCommitActivity.passCodeReAction);
		resultReceiver = new OrderCommitReceiver(this, null);
		registerReceiver(resultReceiver, f);
	}

	/**
	 * Each error helper clears the spinner, shows the order error dialog and returns false, so
	 * validateAndCollect can end with return showX().
	 */
	private Boolean showNameEmptyError() {
		dismissProgress();
		showOrderErrorDialog(resString(R.string.order_commit_name_empty_error));
		return false;
	}

	private Boolean showCardEmptyError() {
		dismissProgress();
		showOrderErrorDialog(resString(R.string.order_commit_card_empty_error));
		return false;
	}

	private Boolean showCardRepeatError() {
		dismissProgress();
		showOrderErrorDialog(resString(R.string.order_commit_card_repeat));
		return false;
	}

	/**
	 * Slot 1 is checked first and only its name and card number are trimmed before the empty
	 * checks. Any later failure returns after slot-1 pairs have already been appended to
	 * requestParams. The passenger_1_* pairs use the raw edit text, while passengerTickets uses
	 * the trimmed values.
	 */
	private Boolean validateAndCollect() {
		String seatP1 = ((PassengerOption) seatList.get(seatIndexP1)).value;
		String ticketP1 = ((PassengerOption) ticketList.get(ticketIndexP1)).value;
		String nameP1 = nameP1Edit.getText().toString().trim();
		if (nameP1.equals("")) {
			return showNameEmptyError();
		}
		String cardTypeP1 = ((PassengerOption) cardTypeList
				.get(cardTypeIndexP1)).value;
		String cardNoP1 = cardNoP1Edit.getText().toString().trim();
		if (cardNoP1.equals("")) {
			return showCardEmptyError();
		}
		String mobileP1 = mobileP1Edit.getText().toString().trim();
		requestParams.add(new BasicNameValuePair("passenger_1_seat",
				((PassengerOption) seatList.get(seatIndexP1)).value));
		requestParams.add(new BasicNameValuePair("passenger_1_ticket",
				((PassengerOption) ticketList.get(ticketIndexP1)).value));
		requestParams.add(new BasicNameValuePair("passenger_1_name",
				nameP1Edit.getText().toString()));
		requestParams
				.add(new BasicNameValuePair("passenger_1_cardtype",
						((PassengerOption) cardTypeList.get(cardTypeIndexP1)).value));
		requestParams.add(new BasicNameValuePair("passenger_1_cardno",
				cardNoP1Edit.getText().toString()));
		requestParams.add(new BasicNameValuePair("passenger_1_mobileno",
				mobileP1Edit.getText().toString()));
		// The same typed code is sent under two keys, randCode and rand.
		requestParams.add(new BasicNameValuePair("randCode", randCodeEdit
				.getText().toString()));
		requestParams.add(new BasicNameValuePair("rand", randCodeEdit.getText()
				.toString()));
		// Eight comma-separated fields, with 0 fixed in position two and Y at the end. For
		// example, seat "1", ticket "1", name "N", card type "1", card "123" and an empty mobile
		// give "1,0,1,N,1,123,,Y".
		String passengerTicketStr = seatP1 + ",0," + ticketP1 + "," + nameP1
				+ "," + cardTypeP1 + "," + cardNoP1 + "," + mobileP1 + ","
				+ "Y";
		requestParams.add(new BasicNameValuePair("passengerTickets",
				passengerTicketStr));
		// Five checkbox9=Y pairs are always appended, whatever the number of passengers.
		requestParams.add(new BasicNameValuePair("checkbox9", "Y"));
		requestParams.add(new BasicNameValuePair("checkbox9", "Y"));
		requestParams.add(new BasicNameValuePair("checkbox9", "Y"));
		requestParams.add(new BasicNameValuePair("checkbox9", "Y"));
		requestParams.add(new BasicNameValuePair("checkbox9", "Y"));

		// Slot-2 values are read even when the panel is hidden, and only their use depends on
		// visibility.
		String seatP2 = ((PassengerOption) seatList.get(seatIndexP2)).value;
		String ticketP2 = ((PassengerOption) ticketList.get(ticketIndexP2)).value;
		String nameP2 = nameP2Edit.getText().toString();
		String cardTypeP2 = ((PassengerOption) cardTypeList
				.get(cardTypeIndexP2)).value;
		// A hidden slot's card number becomes "". Later duplicate checks then compare against "",
		// which a visible slot can never match because empty card numbers are rejected first.
		String cardNoP2 = passengerLayoutP2.getVisibility() == View.VISIBLE
				? cardNoP2Edit.getText().toString() : "";
		String mobileP2 = mobileP2Edit.getText().toString();

		if (passengerLayoutP2.getVisibility() == View.VISIBLE) {
			if (nameP2.equals("")) {
				return showNameEmptyError();
			}
			if (cardNoP2.equals("")) {
				return showCardEmptyError();
			}
			// Each visible slot's card number is compared with every earlier slot's card number,
			// so two identical card numbers stop the submit.
			if (cardNoP2.equals(cardNoP1)) {
				return showCardRepeatError();
			}
			requestParams.add(new BasicNameValuePair("passenger_2_seat",
					((PassengerOption) seatList.get(seatIndexP2)).value));
			requestParams
					.add(new BasicNameValuePair("passenger_2_ticket",
							((PassengerOption) ticketList.get(ticketIndexP2)).value));
			requestParams.add(new BasicNameValuePair("passenger_2_name",
					nameP2Edit.getText().toString()));
			requestParams
					.add(new BasicNameValuePair("passenger_2_cardtype",
							((PassengerOption) cardTypeList.get(cardTypeIndexP2)).value));
			requestParams.add(new BasicNameValuePair("passenger_2_cardno",
					cardNoP2Edit.getText().toString()));
			requestParams.add(new BasicNameValuePair("passenger_2_mobileno",
					mobileP2Edit.getText().toString()));

			// passengerTicketStr is reused, and every included passenger adds another
			// passengerTickets pair under the same key.
			passengerTicketStr = seatP2 + ",0," + ticketP2 + "," + nameP2 + ","
					+ cardTypeP2 + "," + cardNoP2 + "," + mobileP2 + "," + "Y";
			requestParams.add(new BasicNameValuePair("passengerTickets",
					passengerTicketStr));

		}
		// Slot 3 follows the slot-2 pattern and is compared against slots 1 and 2.
		String seatP3 = ((PassengerOption) seatList.get(seatIndexP3)).value;
		String ticketP3 = ((PassengerOption) ticketList.get(ticketIndexP3)).value;
		String nameP3 = nameP3Edit.getText().toString();
		String cardTypeP3 = ((PassengerOption) cardTypeList
				.get(cardTypeIndexP3)).value;
		String cardNoP3 = passengerLayoutP3.getVisibility() == View.VISIBLE
				? cardNoP3Edit.getText().toString() : "";
		String mobileP3 = mobileP3Edit.getText().toString();
		if (passengerLayoutP3.getVisibility() == View.VISIBLE) {
			if (nameP3.equals("")) {
				return showNameEmptyError();
			}
			if (cardNoP3.equals("")) {
				return showCardEmptyError();
			}
			if (cardNoP3.equals(cardNoP1) || cardNoP3.equals(cardNoP2)) {
				return showCardRepeatError();
			}
			requestParams.add(new BasicNameValuePair("passenger_3_seat",
					((PassengerOption) seatList.get(seatIndexP3)).value));
			requestParams
					.add(new BasicNameValuePair("passenger_3_ticket",
							((PassengerOption) ticketList.get(ticketIndexP3)).value));
			requestParams.add(new BasicNameValuePair("passenger_3_name",
					nameP3Edit.getText().toString()));
			requestParams
					.add(new BasicNameValuePair("passenger_3_cardtype",
							((PassengerOption) cardTypeList.get(cardTypeIndexP3)).value));
			requestParams.add(new BasicNameValuePair("passenger_3_cardno",
					cardNoP3Edit.getText().toString()));
			requestParams.add(new BasicNameValuePair("passenger_3_mobileno",
					mobileP3Edit.getText().toString()));

			passengerTicketStr = seatP3 + ",0," + ticketP3 + "," + nameP3 + ","
					+ cardTypeP3 + "," + cardNoP3 + "," + mobileP3 + "," + "Y";
			requestParams.add(new BasicNameValuePair("passengerTickets",
					passengerTicketStr));
		}

		// Slot 4 is compared against slots 1 to 3.
		String seatP4 = ((PassengerOption) seatList.get(seatIndexP4)).value;
		String ticketP4 = ((PassengerOption) ticketList.get(ticketIndexP4)).value;
		String nameP4 = nameP4Edit.getText().toString();
		String cardTypeP4 = ((PassengerOption) cardTypeList
				.get(cardTypeIndexP4)).value;
		String cardNoP4 = passengerLayoutP4.getVisibility() == View.VISIBLE
				? cardNoP4Edit.getText().toString() : "";
		String mobileP4 = mobileP4Edit.getText().toString();
		if (passengerLayoutP4.getVisibility() == View.VISIBLE) {
			if (nameP4.equals("")) {
				return showNameEmptyError();
			}
			if (cardNoP4.equals("")) {
				return showCardEmptyError();
			}
			if (cardNoP4.equals(cardNoP1) || cardNoP4.equals(cardNoP2)
					|| cardNoP4.equals(cardNoP3)) {
				return showCardRepeatError();
			}
			requestParams.add(new BasicNameValuePair("passenger_4_seat",
					((PassengerOption) seatList.get(seatIndexP4)).value));
			requestParams
					.add(new BasicNameValuePair("passenger_4_ticket",
							((PassengerOption) ticketList.get(ticketIndexP4)).value));
			requestParams.add(new BasicNameValuePair("passenger_4_name",
					nameP4Edit.getText().toString()));
			requestParams
					.add(new BasicNameValuePair("passenger_4_cardtype",
							((PassengerOption) cardTypeList.get(cardTypeIndexP4)).value));
			requestParams.add(new BasicNameValuePair("passenger_4_cardno",
					cardNoP4Edit.getText().toString()));
			requestParams.add(new BasicNameValuePair("passenger_4_mobileno",
					mobileP4Edit.getText().toString()));

			passengerTicketStr = seatP4 + ",0," + ticketP4 + "," + nameP4 + ","
					+ cardTypeP4 + "," + cardNoP4 + "," + mobileP4 + "," + "Y";
			requestParams.add(new BasicNameValuePair("passengerTickets",
					passengerTicketStr));
		}
		// Slot 5 reads its values only inside the visibility check, because no later slot compares
		// against it.
		if (passengerLayoutP5.getVisibility() == View.VISIBLE) {
			String seatP5 = ((PassengerOption) seatList.get(seatIndexP5)).value;
			String ticketP5 = ((PassengerOption) ticketList.get(ticketIndexP5)).value;
			String nameP5 = nameP5Edit.getText().toString();
			String cardTypeP5 = ((PassengerOption) cardTypeList
					.get(cardTypeIndexP5)).value;
			String cardNoP5 = cardNoP5Edit.getText().toString();
			String mobileP5 = mobileP5Edit.getText().toString();
			if (nameP5.equals("")) {
				return showNameEmptyError();
			}
			if (cardNoP5.equals("")) {
				return showCardEmptyError();
			}
			if (cardNoP5.equals(cardNoP1) || cardNoP5.equals(cardNoP2)
					|| cardNoP5.equals(cardNoP3) || cardNoP5.equals(cardNoP4)) {
				return showCardRepeatError();
			}
			requestParams.add(new BasicNameValuePair("passenger_5_seat",
					((PassengerOption) seatList.get(seatIndexP5)).value));
			requestParams
					.add(new BasicNameValuePair("passenger_5_ticket",
							((PassengerOption) ticketList.get(ticketIndexP5)).value));
			requestParams.add(new BasicNameValuePair("passenger_5_name",
					nameP5Edit.getText().toString()));
			requestParams
					.add(new BasicNameValuePair("passenger_5_cardtype",
							((PassengerOption) cardTypeList.get(cardTypeIndexP5)).value));
			requestParams.add(new BasicNameValuePair("passenger_5_cardno",
					cardNoP5Edit.getText().toString()));
			requestParams.add(new BasicNameValuePair("passenger_5_mobileno",
					mobileP5Edit.getText().toString()));

			passengerTicketStr = seatP5 + ",0," + ticketP5 + "," + nameP5 + ","
					+ cardTypeP5 + "," + cardNoP5 + "," + mobileP5 + "," + "Y";
			requestParams.add(new BasicNameValuePair("passengerTickets",
					passengerTicketStr));
		}

		// Reaching this point means requestParams holds pairs for slot 1 and for every visible
		// slot from 2 to 5.
		return true;
	}

	/**
	 * Adds only slot 1's seat value under "seat"; seats chosen in the other slots are not
	 * included.
	 */
	private void addSeatParam() {
		seatParams.add(new BasicNameValuePair("seat",
				((PassengerOption) seatList.get(seatIndexP1)).value));
	}

	/**
	 * Picker clicks pass the slot's current index and the button id, so the listener knows which
	 * slot the selection belongs to.
	 */
	@Override
	public void onClick(View viewclick) {
		switch (viewclick.getId()) {
		case R.id.btnOldPassenger:
			showPassengerChoice(passengerIndexP1, R.id.btnOldPassenger);
			break;
		case R.id.btnSeat:
			showSeatChoice(seatIndexP1, R.id.btnSeat);
			break;
		case R.id.btnTicket:
			showTicketChoice(ticketIndexP1, R.id.btnTicket);
			break;
		case R.id.btnCardtype:
			showCardTypeChoice(cardTypeIndexP1, R.id.btnCardtype);
			break;
		// If the slot is visible it is hidden and the button shows the add label; otherwise it is
		// shown and the button shows delete. Hiding does not clear the fields, so the values come
		// back on re-show, but submit skips them while hidden.
		case R.id.btnAddP2:
			String addButtonText;
			if (passengerLayoutP2.getVisibility() == View.VISIBLE) {
				passengerLayoutP2.setVisibility(View.GONE);
				addButtonText = resString(R.string.add);
			} else {
				passengerLayoutP2.setVisibility(View.VISIBLE);
				addButtonText = resString(R.string.delete);
			}
			addPassengerP2Button.setText(addButtonText);
			break;
		case R.id.btnOldPassengerP2:
			showPassengerChoice(passengerIndexP2, R.id.btnOldPassengerP2);
			break;
		case R.id.btnSeatP2:
			showSeatChoice(seatIndexP2, R.id.btnSeatP2);
			break;
		case R.id.btnTicketP2:
			showTicketChoice(ticketIndexP2, R.id.btnTicketP2);
			break;
		case R.id.btnCardtypeP2:
			showCardTypeChoice(cardTypeIndexP2, R.id.btnCardtypeP2);
			break;
		case R.id.btnAddP3:
			if (passengerLayoutP3.getVisibility() == View.VISIBLE) {
				passengerLayoutP3.setVisibility(View.GONE);
				addButtonText = resString(R.string.add);
			} else {
				passengerLayoutP3.setVisibility(View.VISIBLE);
				addButtonText = resString(R.string.delete);
			}
			addPassengerP3Button.setText(addButtonText);
			break;
		case R.id.btnOldPassengerP3:
			showPassengerChoice(passengerIndexP3, R.id.btnOldPassengerP3);
			break;
		case R.id.btnSeatP3:
			showSeatChoice(seatIndexP3, R.id.btnSeatP3);
			break;
		case R.id.btnTicketP3:
			showTicketChoice(ticketIndexP3, R.id.btnTicketP3);
			break;
		case R.id.btnCardtypeP3:
			showCardTypeChoice(cardTypeIndexP3, R.id.btnCardtypeP3);
			break;
		case R.id.btnAddP4:
			if (passengerLayoutP4.getVisibility() == View.VISIBLE) {
				passengerLayoutP4.setVisibility(View.GONE);
				addButtonText = resString(R.string.add);
			} else {
				passengerLayoutP4.setVisibility(View.VISIBLE);
				addButtonText = resString(R.string.delete);
			}
			addPassengerP4Button.setText(addButtonText);
			break;
		case R.id.btnOldPassengerP4:
			showPassengerChoice(passengerIndexP4, R.id.btnOldPassengerP4);
			break;
		case R.id.btnSeatP4:
			showSeatChoice(seatIndexP4, R.id.btnSeatP4);
			break;
		case R.id.btnTicketP4:
			showTicketChoice(ticketIndexP4, R.id.btnTicketP4);
			break;
		case R.id.btnCardtypeP4:
			showCardTypeChoice(cardTypeIndexP4, R.id.btnCardtypeP4);
			break;
		case R.id.btnAddP5:
			if (passengerLayoutP5.getVisibility() == View.VISIBLE) {
				passengerLayoutP5.setVisibility(View.GONE);
				addButtonText = resString(R.string.add);
			} else {
				passengerLayoutP5.setVisibility(View.VISIBLE);
				addButtonText = resString(R.string.delete);
			}
			addPassengerP5Button.setText(addButtonText);
			break;
		case R.id.btnOldPassengerP5:
			showPassengerChoice(passengerIndexP5, R.id.btnOldPassengerP5);
			break;
		case R.id.btnSeatP5:
			showSeatChoice(seatIndexP5, R.id.btnSeatP5);
			break;
		case R.id.btnTicketP5:
			showTicketChoice(ticketIndexP5, R.id.btnTicketP5);
			break;
		case R.id.btnCardtypeP5:
			showCardTypeChoice(cardTypeIndexP5, R.id.btnCardtypeP5);
			break;
		// Tapping the code image asks for a new code and clears the field.
		case R.id.imgRandcode:
			requestPassCodeAgain();
			break;
		// On failed validation the helper has already shown its dialog, so the click just stops.
		// On success, the check-order request is sent with requestParams and the spinner is shown.
		case R.id.btnSubmitOrder:
			if (validateAndCollect()) {
				CheckOrderInfoRequest request = new CheckOrderInfoRequest();
				request.setParams(requestParams);
				request.setDataType(checkOrderInfoAction);
				OrderCommitTask task = new OrderCommitTask(this, null);
				task.execute(new BaseRequest[] { request });
				showProgress(resString(R.string.order_commit_submit_order));
			} else {
				break;
			}
			// After starting the request, broadcasts the "android.intent.action.MY_RECEIVER"
			// action with "submit" set to the "task_id" extra from the launching intent. It
			// therefore reads getExtras, which must be present at this point.
			Intent intentSubmit = new Intent();
			Bundle bundle = this.getIntent().getExtras();
			taskId = bundle.getInt("task_id");
			intentSubmit.setAction("android.intent.action.MY_RECEIVER");
			intentSubmit.putExtra("submit", taskId);
			this.sendBroadcast(intentSubmit);
			break;
		case R.id.title_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Set only on submit, from the launching intent's extras.
	 */
	private int taskId;

	/**
	 * Public static bridges that forward to private methods so that other classes holding an
	 * activity reference can call them.
	 */
	public static String resStringFor(OrderCommitActivity activity, int resId) {
		return activity.resString(resId);
	}

	/**
	 * Restarts the initial load, including the blocking spinner.
	 */
	public static void loadPassengersFor(OrderCommitActivity activity) {
		activity.loadPassengers();
	}

	/**
	 * Forwards to requestPassCode, which also clears the typed code.
	 */
	public static void requestPassCodeFor(OrderCommitActivity activity) {
		activity.requestPassCode();
	}

	/**
	 * Forwards to addSeatParam, so each call appends another slot-1 seat pair to seatParams.
	 */
	public static void addSeatParamFor(OrderCommitActivity activity) {
		activity.addSeatParam();
	}

	/**
	 * Forwards to the order error dialog, whose buttons are wired to the OrderError listeners.
	 */
	public static void showOrderErrorDialogFor(OrderCommitActivity activity,
			String tip) {
		activity.showOrderErrorDialog(tip);
	}

	/**
	 * Forwards to the submit error dialog, whose buttons are wired to the SubmitError listeners.
	 */
	public static void showSubmitErrorDialogFor(OrderCommitActivity activity,
			String tip) {
		activity.showSubmitErrorDialog(tip);
	}

	/**
	 * Safe to call before any progress dialog exists, thanks to the null check in dismissProgress.
	 */
	public static void dismissProgressFor(OrderCommitActivity activity) {
		activity.dismissProgress();
	}

	/**
	 * Reuses the single spinner and only replaces its message.
	 */
	public static void showProgressFor(OrderCommitActivity activity,
			String tip) {
		activity.showProgress(tip);
	}

	/**
	 * Forwards hasPassenger unchanged, so the caller decides whether saved-passenger data is
	 * copied or only the labels refresh.
	 */
	public static void fillPassengerP1For(OrderCommitActivity activity,
			boolean hasPassenger) {
		activity.fillPassengerP1(hasPassenger);
	}

	/**
	 * Slot-2 forwarder with the same hasPassenger meaning.
	 */
	public static void fillPassengerP2For(OrderCommitActivity activity,
			boolean hasPassenger) {
		activity.fillPassengerP2(hasPassenger);
	}

	/**
	 * Slot-3 forwarder.
	 */
	public static void fillPassengerP3For(OrderCommitActivity activity,
			boolean hasPassenger) {
		activity.fillPassengerP3(hasPassenger);
	}

	/**
	 * Slot-4 forwarder.
	 */
	public static void fillPassengerP4For(OrderCommitActivity activity,
			boolean hasPassenger) {
		activity.fillPassengerP4(hasPassenger);
	}

	/**
	 * Slot-5 forwarder.
	 */
	public static void fillPassengerP5For(OrderCommitActivity activity,
			boolean hasPassenger) {
		activity.fillPassengerP5(hasPassenger);
	}
	
	/**
	 * Unregisters the receiver that onCreate always registers; Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered, so the two
	 * calls must stay paired.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}
}
