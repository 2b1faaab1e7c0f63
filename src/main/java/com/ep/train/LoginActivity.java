/*
 * Login screen: onCreate fills in the saved account and starts loading a check image, and login()
 * shows a progress dialog and runs LoginTask with the typed values. The public static helpers let
 * the background tasks, which live in another package, reach this activity's views and private
 * methods. On success the account is stored through EpTrainDbHelper, MainActivity is started and
 * this screen finishes; on failure a toast names the reason and a fresh image is loaded.
 */
package com.ep.train;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import unnamed.CheckImageLoadTask;
import unnamed.EpTrainDbHelper;
import unnamed.LoginTask;
import unnamed.UserAccount;

/**
 * Login form: user name, password and the check code shown in the image. The account of the last
 * successful login is filled in again; a tap on the image loads a new one.
 */
public class LoginActivity extends StatActivity implements View.OnClickListener {

	EditText userEdit;
	EditText passwordEdit;
	EditText checkCodeEdit;
	ImageView checkImage;
	Button loginButton;
	ProgressDialog progressDialog;

	public static String resourceText(LoginActivity activity, int id) {
		return activity.getResources().getString(id);
	}

	/**
	 * The dialog is null until the first login(), which is where it is created.
	 */
	public static void dismissProgress(LoginActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	public static void reloadCheckImage(LoginActivity activity) {
		activity.loadCheckImage();
	}

	/**
	 * The bundle is CheckImageParser's: the image under "check_image".
	 */
	public static void showCheckImage(LoginActivity activity, Bundle result) {
		// May be null when the bytes could not be decoded, which clears the image view.
		Bitmap image = (Bitmap) result.getParcelable("check_image");
		activity.checkImage.setImageBitmap(image);
	}

	/**
	 * The bundle is LoginPageParser's: "error" and, on failure, "error_reson".
	 */
	public static void showLoginResult(LoginActivity activity, Bundle result) {
		activity.handleLoginResult(result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		checkCodeEdit = (EditText) findViewById(R.id.login_check_code);
		checkImage = (ImageView) findViewById(R.id.login_check_image);
		checkImage.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

		// null when no account is stored, leaving both fields empty.
		UserAccount user = new EpTrainDbHelper(this).loadUser();
		if (user != null) {
			userEdit.setText(user.username);
			passwordEdit.setText(user.password);
		}

		loadCheckImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_check_image:
				loadCheckImage();
				return;
			case R.id.login_button:
				login();
				return;
			default:
				return;
		}
	}

	private void loadCheckImage() {
		// The old code belongs to the old image, so it is cleared before a new one is requested.
		checkCodeEdit.setText("");
		new CheckImageLoadTask(this).execute();
	}

	/**
	 * The "login" array is user name, password, check code and loginRand; loginRand is filled in
	 * from the auth reply before the login is sent.
	 */
	private void login() {
		Bundle bundle = new Bundle();
		bundle.putStringArray("login", new String[] {
				userEdit.getText().toString(), passwordEdit.getText().toString(),
				checkCodeEdit.getText().toString(), "" });
		progressDialog = ProgressDialog.show(this, "", "正在登录，请稍候…", true);
		new LoginTask(this).execute(bundle);
	}

	private void handleLoginResult(Bundle result) {
		// Stores what is in the fields now, i.e. the values that were just sent.
		if (!result.getBoolean("error")) {
			new EpTrainDbHelper(this).saveUser(userEdit.getText().toString(),
					passwordEdit.getText().toString());
			startActivity(new Intent(this, MainActivity.class));
			// Finishing keeps back from the main menu from returning to this form.
			finish();
			return;
		}
		// A check code is good for one try only, so a new image is loaded after either error.
		if ("checkImgError".equals(result.getString("error_reson"))) {
			Toast.makeText(this, "验证码错误，请重新输入", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "用户名或密码错误，请重新输入", Toast.LENGTH_LONG).show();
		}
		loadCheckImage();
	}
}
