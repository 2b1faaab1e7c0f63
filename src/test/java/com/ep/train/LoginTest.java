/*
 * Tests login, session expiry, the main menu, exit by double back, and the update download,
 * against the site RailSite controls. Static flags in BaseActivity and TaskManageActivity outlive
 * a test in the same process, so resetStatics sets them back before each test. TestSite supplies
 * fresh state, an opened login screen and form submission; waitForDialog polls until the newest
 * alert dialog shows a given message. The exit test swaps in a SecurityManager so System.exit
 * throws instead of ending the test JVM.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import railsite.RailSite;
import unnamed.CommonUtil;

/** Logging in, the main menu and double back, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void resetStatics() {
		BaseActivity.setExitPending(false);
		BaseActivity.setExitDisabled(false);
		// A fresh array is all false, clearing any task a previous test marked active.
		TaskManageActivity.taskActive = new boolean[5];
	}

	private static String text(LoginActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog waitForDialog(String message) {
		// String.valueOf turns a missing message into "null" instead of throwing, so the wait
		// keeps polling.
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginOpensMainAndAccountIsRemembered() {
		TestSite.fresh();
		LoginActivity login = TestSite.openLogin();
		// The user field starts empty here, so finding it filled later proves the account was
		// remembered.
		assertEquals("", text(login, R.id.login_user));
		TestSite.submitLogin(login, TestSite.USER, TestSite.PASSWORD, null);
		TestSite.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A session id is now held for later requests.
		assertTrue(CommonUtil.cookie.startsWith("JSESSIONID="));
		LoginActivity again = TestSite.openLogin();
		assertEquals(TestSite.USER, text(again, R.id.login_user));
		assertEquals(TestSite.PASSWORD, text(again, R.id.login_password));
	}

	@Test
	public void passwordWithFormCharactersLogsIn() {
		TestSite.fresh();
		LoginActivity login = TestSite.openLogin();
		// The password holds +, =, & and %, which carry meaning in form encoding, so the login
		// succeeds only if they are encoded.
		TestSite.submitLogin(login, "wangfang", "wf+1=2&3%4", null);
		// Waiting for either outcome lets a failure show as a toast below rather than as a
		// timeout.
		TestSite.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);

		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndWrongPasswordEachSayWhyAndLoadNewImage() {
		TestSite.fresh();
		LoginActivity login = TestSite.openLogin();
		ImageView image = login.findViewById(R.id.login_check_image);
		Drawable first = image.getDrawable();
		TestSite.submitLogin(login, TestSite.USER, TestSite.PASSWORD, "1111");
		// Each failure must also load a new image, since the old code is used up.
		TestSite.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()) && image.getDrawable() != first);

		Drawable second = image.getDrawable();
		TestSite.submitLogin(login, TestSite.USER, "wrong", null);
		TestSite.waitFor(() -> "用户名或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()) && image.getDrawable() != second);
		// Both failures left the login screen in place.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void expiredSessionAsksToLogInAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		main.findViewById(R.id.main_query_ticket).performClick();
		QueryTicketActivity query = Robolectric
				.buildActivity(QueryTicketActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Every session is now expired, so the next request gets redirected instead of answered.
		RailSite.expireAllSessions();
		query.findViewById(R.id.btnTrainNo).performClick();

		AlertDialog relogin = waitForDialog("离开的时间过长，请重新登陆");

		// The ticket list's request is a GET: the site's 302 to the login page is seen there too.
		query.findViewById(R.id.btnQuery).performClick();
		TicketListActivity tickets = Robolectric
				.buildActivity(TicketListActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
		// A second, different dialog must appear; the earlier one is still the variable relogin.
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != relogin && "离开的时间过长，请重新登陆"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the started login intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());

		// The first dialog is still usable and does the same for the query screen, which also
		// finishes and forgets the session cookie.
		relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		assertTrue(query.isFinishing());
		assertEquals("", CommonUtil.cookie);
	}

	@Test
	public void menuOpensEachScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		// Parallel arrays: button i must open screen i.
		int[] buttons = { R.id.main_query_ticket, R.id.main_task_manage, R.id.main_contact_manage, R.id.main_order_manage };
		Class<?>[] screens = { QueryTicketActivity.class, TaskManageActivity.class, ContactManageActivity.class,
				OrderManageActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the first two screens are built, to check they start with a fresh login.
			if (i < 2) {
				Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
			}
		}
		assertEquals(0, TaskManageActivity.taskId);
	}

	private static void back(MainActivity main) {
		// A full press: down then up, as a real key sends.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void secondBackWithinTwoSecondsEndsTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		// Kept to restore in finally, so later tests run without the exit trap.
		SecurityManager before = System.getSecurityManager();
		// System.exit throws here instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception carrying the exit status, which the inner
				// catch below expects.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			assertEquals("再按一次后退键退出应用", ShadowToast.getTextOfLatestToast());
			// Waits past the 2 s window, so the first press no longer counts.
			TestSite.settle(2500);
			ShadowToast.reset();
			back(main); // the timer has disarmed exit: this press only arms it again
			assertEquals("再按一次后退键退出应用", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			try {
				back(main);
				// Reached only if the press returned without calling System.exit.
				fail("the second press did not end the app");
			} catch (SecurityException expected) {
				// The activity was already finishing when exit was called.
				assertTrue(main.isFinishing());
			}
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void newerVersionDownloadsAndAsksToInstall() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		// The path the install intent below points to; the old file is removed so the length check
		// measures this download alone.
		File apk = new File("/sdcard/train.apk");
		apk.getParentFile().mkdirs();
		apk.delete();
		RailSite.setServedVersion(2, "2.0");
		main.findViewById(R.id.main_check_update).performClick();
		AlertDialog notice = waitForDialog("新版本2.0已发布，请下载安装。");
		assertEquals("升级公告", shadowOf(notice).getTitle());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification is found by the id the app posts it under.
		Notification progress = shadowOf(nm).getNotification(19172439);
		assertEquals(R.layout.bar_notification, progress.contentView.getLayoutId());
		// Each poll advances the looper 200 ms so posted progress updates and the final install
		// run.
		TestSite.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file:///sdcard/train.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The whole file was written: 16384 + 2048 = 18432 bytes.
		assertEquals(16384 + 1024 * 2, apk.length());
		// The progress notification is removed once the download ends.
		assertEquals(0, shadowOf(nm).size());

		// The served version now matches, so the check answers with the up-to-date dialog instead.
		RailSite.setServedVersion(1, "1.0");
		main.findViewById(R.id.main_check_update).performClick();
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void failedDownloadEndsItsProgressWithoutInstalling() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		File apk = new File("/sdcard/train.apk");
		apk.delete();
		apk.mkdirs(); // a folder where the file should go: the download can't write it
		try {
			RailSite.setServedVersion(2, "2.0");
			main.findViewById(R.id.main_check_update).performClick();
			waitForDialog("新版本2.0已发布，请下载安装。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			// The failed download may already have ended the progress notification here.
			TestSite.waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return shadowOf(nm).size() == 0;
			});
			// A failed download must not offer to install anything.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			// Removes the empty folder so later tests can write the file again.
			apk.delete();
		}
	}
}
