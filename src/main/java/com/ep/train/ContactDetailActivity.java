/*
 * Edits or adds one saved passenger record on the ticketing site's passenger form. onCreate reads
 * the intent extras. When "new" is true it posts the add-passenger opening request. Otherwise it
 * fills the form from the "data" bundle, keeps that bundle as the record's old values and posts
 * the modify opening request; a ContactDetailLoadTask runs either request behind a progress
 * dialog. The fields gender, idTypeIndex and passengerType hold the current choices, which the
 * radio group and the two choice dialogs change. The save button turns these and the text fields
 * into a save or modify POST run by a ContactDetailMessageTask.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import unnamed.BaseRequest;
import unnamed.ContactDetailToManageListener;
import unnamed.ContactDetailLoadTask;
import unnamed.ContactDetailMessageTask;
import unnamed.ContactDetailTypeHandler;
import unnamed.ContactDetailOptionHandler;
import unnamed.DialogButtonListener;

public class ContactDetailActivity extends StatActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	Button saveButton;
	public RadioGroup genderGroup;
	public Button idTypeButton;
	public Button passengerTypeButton;
	Button backButton;
	/**
	 * Sent as the gender value; onCheckedChanged only ever sets "M" or "F", and "M" is the default
	 * until the group reports a change.
	 */
	public String gender = "M";
	EditText nameEdit;
	public EditText idNumberEdit;
	EditText phoneEdit;
	public ProgressDialog progressDialog;
	/**
	 * Struts form token sent by the save and modify requests; it starts empty here, while the add
	 * and modify opening requests read the token from the intent extras instead.
	 */
	public String token = "";
	/**
	 * Indexed directly by passenger type code 1 to 4; slot 0 is a blank filler, so code n reads
	 * entry n.
	 */
	private static final String[] passengerTypeLabels = { "", "成人", "儿童",
			"学生", "伤残军人" };
	/**
	 * Choices offered in the passenger-type dialog; passengerTypeValues gives the code at the same
	 * position, so code 3 has no choice and can never be picked here.
	 */
	private static final String[] passengerTypeChoices = { "成人", "儿童", "伤残军人" };
	private static final int[] passengerTypeValues = { 1, 2, 4 };
	// maps a passenger type code to its position in passengerTypeChoices
	private static final int[] typeToIndex = { 0, 0, 1, 0, 2 };
	/**
	 * Parallel to idTypeCodes: idTypeIndex selects both the label shown on idTypeButton and the
	 * code sent as card_type, so both arrays must keep the same order and length.
	 */
	private static final String[] idTypeLabels = { "二代身份证", "一代身份证", "港澳通行证",
			"台湾通行证", "护照" };
	private static final String[] idTypeCodes = { "1", "2", "C", "G", "B" };
	/**
	 * Each handler receives this activity, and onClick hands it the dialog it serves through
	 * setDialog just before that dialog is shown.
	 */
	ContactDetailTypeHandler idTypeListener = new ContactDetailTypeHandler(this);
	ContactDetailOptionHandler passengerTypeListener = new ContactDetailOptionHandler(
			this);
	/**
	 * Set to true only on the add path of onCreate. It makes save post savePassenger instead of
	 * modifyPassenger, and that add path is also the only one that leaves passengerBundle null.
	 */
	boolean isNewPassenger = false;
	Bundle passengerBundle;
	int pendingCount = 0;
	/**
	 * Current passenger type code. When onCreate sets it, it stays within 0 to 4, because an
	 * out-of-range value fails on the label lookup and falls back to 1.
	 */
	public int passengerType = 1;
	public int idTypeIndex = 0;

	// lets helper classes show the error dialog of this activity
	public static void showErrorOn(ContactDetailActivity activity, String msg) {
		activity.showError(msg);
	}

	public static String[] getPassengerTypeLabels() {
		return passengerTypeLabels;
	}

	public static int[] getPassengerTypeValues() {
		return passengerTypeValues;
	}

	public static String[] getIdTypeLabels() {
		return idTypeLabels;
	}

	/**
	 * Builds the modify POST. New values come from the form and the current choices, while
	 * old_name, old_card_type and old_card_no come from passengerBundle as it was loaded, so the
	 * record is identified by its values before editing. It needs passengerBundle and is therefore
	 * only reached when isNewPassenger is false.
	 */
	private BaseRequest buildModifyPassengerRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=modifyPassenger");
		request.setScheme("https");
		request.applyHeaders();
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN",
				token));
		param.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
		param.add(new BasicNameValuePair("old_name", passengerBundle
				.getString("passenger_name")));
		param.add(new BasicNameValuePair("gender", gender));
		// Gender is sent under two field names with the same value.
		param.add(new BasicNameValuePair("sex_code", gender));
		param.add(new BasicNameValuePair("born_date", ""));
		param.add(new BasicNameValuePair("country_code", "CN"));
		param.add(new BasicNameValuePair("card_type", idTypeCodes[idTypeIndex]));
		param.add(new BasicNameValuePair("old_card_type", passengerBundle
				.getString("passenger_id_type_code")));
		param.add(new BasicNameValuePair("card_no", idNumberEdit.getText()
				.toString()));
		param.add(new BasicNameValuePair("old_card_no", passengerBundle
				.getString("passenger_id_no")));
		// psgTypeCode is always "1"; the chosen type goes in passenger_type, so type 4 is sent as
		// "4".
		param.add(new BasicNameValuePair("psgTypeCode", "1"));
		param.add(new BasicNameValuePair("passenger_type", "" + passengerType));
		param.add(new BasicNameValuePair("mobile_no", phoneEdit.getText()
				.toString()));
		param.add(new BasicNameValuePair("phone_no", ""));
		param.add(new BasicNameValuePair("email", ""));
		param.add(new BasicNameValuePair("address", ""));
		param.add(new BasicNameValuePair("postalcode", ""));
		request.setParams(param);
		request.setReferer("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initModifyPassenger");
		request.setOrigin("https://dynamic.12306.cn");
		return request;
	}

	/**
	 * Same fields as the modify request minus the old_* values and the duplicate gender field, so
	 * it works without passengerBundle on the add path.
	 */
	private BaseRequest buildSavePassengerRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=savePassenger");
		request.setScheme("https");
		request.applyHeaders();
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN",
				token));
		param.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
		param.add(new BasicNameValuePair("sex_code", gender));
		param.add(new BasicNameValuePair("born_date", ""));
		param.add(new BasicNameValuePair("country_code", "CN"));
		param.add(new BasicNameValuePair("card_type", idTypeCodes[idTypeIndex]));
		param.add(new BasicNameValuePair("card_no", idNumberEdit.getText()
				.toString()));
		param.add(new BasicNameValuePair("psgTypeCode", "1"));
		param.add(new BasicNameValuePair("passenger_type", "" + passengerType));
		param.add(new BasicNameValuePair("mobile_no", phoneEdit.getText()
				.toString()));
		param.add(new BasicNameValuePair("phone_no", ""));
		param.add(new BasicNameValuePair("email", ""));
		param.add(new BasicNameValuePair("address", ""));
		param.add(new BasicNameValuePair("postalcode", ""));
		request.setParams(param);
		request.setReferer("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initAddPassenger&");
		request.setOrigin("https://dynamic.12306.cn");
		return request;
	}

	/**
	 * Opening request of the add path; its only parameter is the token passed in the intent.
	 */
	private BaseRequest buildAddPassengerRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initAddPassenger&");
		request.setScheme("https");
		request.applyHeaders();
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN",
				getIntent().getExtras().getString("token")));
		request.setParams(param);
		request.setReferer("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initUsualPassenger12306");
		request.setOrigin("https://dynamic.12306.cn");
		return request;
	}

	/**
	 * Opening request of the edit path. It sends the stored name, card type, card number and type
	 * code from passengerBundle, so onCreate must assign passengerBundle before calling it. Unlike
	 * the other builders, it also sets the Host value.
	 */
	private BaseRequest buildInitModifyPassengerRequest(String method) {
		BaseRequest request = new BaseRequest();
		request.setMethod(method);
		request.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initModifyPassenger");
		request.setScheme("https");
		request.applyHeaders();
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

		param.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN",
				getIntent().getExtras().getString("token")));
		param.add(new BasicNameValuePair("name", passengerBundle
				.getString("passenger_name")));
		param.add(new BasicNameValuePair("card_type", passengerBundle
				.getString("passenger_id_type_code")));
		param.add(new BasicNameValuePair("card_no", passengerBundle
				.getString("passenger_id_no")));
		param.add(new BasicNameValuePair("passenger_type", passengerBundle
				.getString("passenger_type")));
		request.setParams(param);
		request.setReferer("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initUsualPassenger12306");
		request.setOrigin("https://dynamic.12306.cn");
		request.setHost("dynamic.12306.cn");
		return request;
	}

	/**
	 * Dismisses any open progress dialog first so the error is not left behind it. The alert
	 * cannot be cancelled, so its button, handled by ContactDetailToManageListener, is the only
	 * way to close it.
	 */
	private void showError(String msg) {
		if (progressDialog != null)
			progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new ContactDetailToManageListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		if (id == R.id.rg_contact_item_passenger_gender_female) {
			gender = "F";
		} else {
			gender = "M";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_contact_item_passenger_id_type) {
			// The single-choice dialog opens with the current idTypeIndex already checked.
			DialogButtonListener listener = new DialogButtonListener(
					idTypeIndex, idTypeListener);
			AlertDialog alert = new AlertDialog.Builder(this)
					.setSingleChoiceItems(idTypeLabels, listener.getWhich(),
							listener).create();
			idTypeListener.setDialog(alert);
			alert.show();
		} else if (v.getId() == R.id.bt_contact_item_passenger_type) {
			// Type 3 has no entry among the dialog choices, so it gets a toast instead of a
			// dialog.
			if (passengerType == 3) {
				Toast.makeText(this, "暂不支持学生信息修改", Toast.LENGTH_SHORT).show();
			} else {
				// typeToIndex turns the current code into the preselected row; for example, code 2
				// checks row 1.
				DialogButtonListener listener = new DialogButtonListener(
						typeToIndex[passengerType],
						passengerTypeListener);
				AlertDialog alert = new AlertDialog.Builder(this)
						.setSingleChoiceItems(passengerTypeChoices,
								listener.getWhich(), listener).create();
				passengerTypeListener.setDialog(alert);
				alert.show();
			}
		} else if (v.getId() == R.id.title_bar_left) {
			Intent intent = new Intent();
			intent.setClass(this, ContactManageActivity.class);
			startActivity(intent);
			finish();
		} else {//submit info
			// Only the save button reaches this branch, as it is the one remaining view this
			// listener is attached to; isNewPassenger then picks the save or modify request.
			progressDialog = ProgressDialog.show(this, "", "处理中，请稍候", true);
			ContactDetailMessageTask task = new ContactDetailMessageTask(this);
			if(isNewPassenger){
				task.execute(new BaseRequest[]{buildSavePassengerRequest("POST")});
			}else{
				task.execute(new BaseRequest[]{buildModifyPassengerRequest("POST")});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_detal);
		nameEdit = (EditText) findViewById(R.id.et_contact_item_passenger_name);
		idNumberEdit = (EditText) findViewById(R.id.et_contact_item_passenger_id);
		passengerTypeButton = (Button) findViewById(R.id.bt_contact_item_passenger_type);
		passengerTypeButton.setOnClickListener(this);
		// The id number field is given the text class with the email-address variation, not a
		// numeric key listener like the phone field.
		idNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		phoneEdit = (EditText) findViewById(R.id.et_contact_item_passenger_phone);
		// Phone input accepts only the ten digits.
		phoneEdit.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		genderGroup = (RadioGroup) this
				.findViewById(R.id.rg_contact_item_passenger_gender);
		genderGroup.setOnCheckedChangeListener(this);
		saveButton = (Button) findViewById(R.id.bt_contant_detail_save);
		saveButton.setOnClickListener(this);
		idTypeButton = (Button) findViewById(R.id.bt_contact_item_passenger_id_type);
		idTypeButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(this);
		Intent intent = getIntent();
		// getExtras() must be non-null. A launch without "new" reads false and takes the edit
		// path, which is what the list's item clicks do.
		boolean isNew = intent.getExtras().getBoolean("new");
		if (!isNew) {
			Bundle bundle = intent.getExtras().getBundle("data");
			nameEdit.setText(bundle.getString("passenger_name"));
			idNumberEdit.setText(bundle.getString("passenger_id_no"));
			phoneEdit.setText(bundle.getString("mobile_no"));
			// set id type
			String idtype = bundle.getString("passenger_id_type_code");
			// If the stored code matches none of idTypeCodes, idTypeIndex stays 0 and the button
			// keeps its layout text; a null code throws here.
			for (int i = 0; i < idTypeCodes.length; i++) {
				if (idtype.equals(idTypeCodes[i])) {
					idTypeIndex = i;
					idTypeButton.setText(idTypeLabels[idTypeIndex]);
					break;
				}
			}
			try {
				// A parse failure or a code past 4 (out of range on the label lookup) lands in the
				// catch, and passengerType is assigned only after that lookup succeeds; for
				// example, "7" ends as type 1.
				int ptype = Integer.parseInt(bundle.getString("passenger_type"));
				passengerTypeButton.setText(passengerTypeLabels[ptype]);
				passengerType = ptype;
			} catch (Exception e) {
				passengerType = 1;
				passengerTypeButton.setText(passengerTypeLabels[passengerType]);
			}
			// Kept as the record's values before editing; the modify opening request and the
			// modify request both read it again.
			passengerBundle = bundle;
			try {
				ContactDetailLoadTask task = new ContactDetailLoadTask(this);
				task.execute(new BaseRequest[] {buildInitModifyPassengerRequest("POST")});
				progressDialog = ProgressDialog
						.show(this, "", "加载中，请稍候", true);
			} catch (Exception e) {
			}
		} else {
			// Add path: type 1 and id type index 0 are set together with their labels, so the
			// buttons and the values to be sent agree.
			isNewPassenger = true;
			progressDialog = ProgressDialog.show(this, "", "加载中，请稍候",	true);
			passengerTypeButton.setText(passengerTypeLabels[1]);
			passengerType = 1;
			idTypeIndex = 0;
			idTypeButton.setText(idTypeLabels[idTypeIndex]);
			ContactDetailLoadTask task = new ContactDetailLoadTask(this);
			task.execute(new BaseRequest[] {buildAddPassengerRequest("POST")});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to the passenger list, like the title-bar button; false is returned
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, ContactManageActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

}
