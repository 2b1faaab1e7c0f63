package com.ep.train;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import org.robolectric.Robolectric;

import railsite.RailSite;
import unnamed.CommonUtil;
import unnamed.HttpUtils;

/** Test helpers: the stand-in site with its first data, waiting for tasks, and a login. */
final class TestSite {
	static final String USER = "zhangwei";
	static final String PASSWORD = "zw123456";

	private static HttpClient workingClient;

	private TestSite() {
	}

	/**
	 * Makes every request of the app's shared client fail with the given exception (an
	 * IOException as a lost network does, or an unchecked one), or, with null, work again.
	 */
	static void failRequests(Exception failure) throws Exception {
		Field field = HttpUtils.class.getDeclaredField("httpClient");
		field.setAccessible(true);
		if (workingClient == null) {
			workingClient = HttpUtils.getHttpClient();
		}
		if (failure == null) {
			field.set(null, workingClient);
			workingClient = null;
			return;
		}
		DefaultHttpClient failing = new DefaultHttpClient(workingClient.getConnectionManager(), workingClient.getParams());
		failing.addRequestInterceptor((request, context) -> {
			if (failure instanceof IOException) {
				throw (IOException) failure;
			}
			throw (RuntimeException) failure;
		});
		field.set(null, failing);
	}

	/** The stand-in with its first data and no session on the app's side. */
	static void fresh() {
		RailSite.start();
		RailSite.reset();
		CommonUtil.cookie = "";
	}

	/**
	 * Runs the main looper, its clock going on as the real one does, until the condition holds; the
	 * app's AsyncTasks work on real threads.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets running tasks finish for a while when nothing is to be waited for. */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The login screen once its session cookie and check image have come. */
	static LoginActivity openLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ImageView image = login.findViewById(R.id.login_check_image);
		waitFor(() -> image.getDrawable() != null);
		return login;
	}

	/** Fills the login form, with the check code the stand-in drew unless one is given, and sends it. */
	static void submitLogin(LoginActivity login, String user, String password, String code) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		((EditText) login.findViewById(R.id.login_check_code))
				.setText(code != null ? code : RailSite.checkCode(CommonUtil.cookie, "login"));
		login.findViewById(R.id.login_button).performClick();
	}

	/** A fresh stand-in and a logged-in session, made through the app's login screen. */
	static Intent login() {
		fresh();
		LoginActivity login = openLogin();
		submitLogin(login, USER, PASSWORD, null);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}
}
