/*
 * Drives the saved-passenger screens under Robolectric, from the main menu to
 * ContactManageActivity and on to ContactDetailActivity. Robolectric only records the intents an
 * activity starts, so each helper builds the next activity from the last recorded intent. The
 * helpers are meant to run in order: openList, openDetail, fill, save. Each one waits through
 * TestSite.waitFor until the screen's loading or progress dialog is hidden, so assertions read a
 * settled screen. Request failures are switched on with TestSite.failRequests and always reset to
 * null in a finally block, so later tests get normal replies.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ep.view.ContactItemView;

import unnamed.BaseRequest;
import unnamed.ContactDetailMessageTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved passengers, listed page by page, added and changed through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

	/**
	 * A logged-in menu, rebuilt before every test so no test inherits another's screens.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its views can be found
		// and clicked at once.
		main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
	}

	/** 常用联系人 in the main menu, once the first page has come. */
	private ContactManageActivity openList() {
		main.findViewById(R.id.main_contact_manage).performClick();
		// The click only records an intent, and awaitList builds the list screen from it.
		return awaitList(shadowOf(main).getNextStartedActivity());
	}

	private static ContactManageActivity awaitList(Intent intent) {
		// Checks the target first, so a click that went to the wrong screen fails here rather than
		// later on a cast or a missing view.
		assertEquals(ContactManageActivity.class.getName(), intent.getComponent().getClassName());
		ContactManageActivity list = Robolectric.buildActivity(ContactManageActivity.class, intent).setup().get();
		// Both halves are needed: rows present and the loading dialog hidden, so callers never
		// read a half-loaded page.
		TestSite.waitFor(() -> list.itemCount > 0 && !list.loadingDialog.isShowing());
		return list;
	}

	private static void loadMore(ContactManageActivity list) {
		// The count is taken first so the wait needs strictly more rows; on the first page it goes
		// from 7 to 9.
		int before = list.itemCount;
		list.loadMoreView.loadMoreButton.performClick();
		TestSite.waitFor(() -> list.itemCount > before && !list.loadingDialog.isShowing());
	}

	private static List<String> names(ContactManageActivity list) {
		List<String> names = new ArrayList<>();
		// Only ContactItemView rows are kept, which skips the load-more view that follows them
		// (child 7 on the first page).
		for (int i = 0; i < list.listParent.getChildCount(); i++) {
			View v = list.listParent.getChildAt(i);
			if (v instanceof ContactItemView) {
				names.add(((TextView) v.findViewById(R.id.contact_item_name)).getText().toString());
			}
		}
		return names;
	}

	/** Clicks a row or 添加 on the list and waits for the detail screen to load its form. */
	private static ContactDetailActivity openDetail(ContactManageActivity list, View clicked) {
		clicked.performClick();
		// The list finishes itself on the way to the detail screen, so any later step needs a new
		// list from openList or save.
		assertTrue(list.isFinishing());
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Without the emptiness check, an empty token passed on as an empty extra would still
		// satisfy the equality below.
		assertFalse(list.token.isEmpty());
		assertEquals(list.token, intent.getStringExtra("token"));
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		// The detail screen loads its form behind progressDialog, and fields are only read after
		// it is hidden.
		TestSite.waitFor(() -> !detail.progressDialog.isShowing());
		return detail;
	}

	private static void fill(ContactDetailActivity detail, int id, String text) {
		((EditText) detail.findViewById(id)).setText(text);
	}

	/** Saves, checks the stand-in's message, clicks 确定 and returns the list it opens again. */
	private static ContactManageActivity save(ContactDetailActivity detail, String message) {
		detail.findViewById(R.id.bt_contant_detail_save).performClick();
		// ProgressDialog extends AlertDialog, so it is excluded, and the wait ends only on the
		// result alert the save shows.
		TestSite.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		// 确定 on the result alert makes the detail screen start the list again, and that intent is
		// picked up below.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSite.waitFor(() -> true);
		return awaitList(shadowOf(detail).getNextStartedActivity());
	}

	private static void choose(View button, int item) {
		button.performClick();
		// The latest dialog is the chooser the button just opened; idle() runs the main-looper
		// tasks so the button text is updated before it is asserted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsPagesAndOpensDetails() {
		ContactManageActivity list = openList();
		// Seven names make up the first page, and the load-more view sits right after them as
		// child 7.
		assertEquals(Arrays.asList("张伟", "王秀英", "张建国", "刘洋", "陈静", "杨帆", "赵磊"), names(list));
		assertEquals(list.loadMoreView, list.listParent.getChildAt(7));

		loadMore(list);
		assertEquals(Arrays.asList("张伟", "王秀英", "张建国", "刘洋", "陈静", "杨帆", "赵磊", "张小宝", "黄丽"), names(list));
		// Nine children holding nine names means the load-more view is gone once the last page is
		// in.
		assertEquals(9, list.listParent.getChildCount());

		// Child 8 is 黄丽, and her row's data reaches the detail screen as the "data" Bundle.
		ContactDetailActivity detail = openDetail(list, list.listParent.getChildAt(8));
		Bundle data = detail.getIntent().getBundleExtra("data");
		assertEquals("G28315467", data.getString("passenger_id_no"));
		assertEquals("黄丽", ((EditText) detail.findViewById(R.id.et_contact_item_passenger_name)).getText().toString());
		assertEquals("护照", detail.idTypeButton.getText().toString());
		assertEquals("F", detail.gender);

		// The earlier list finished when the detail screen opened, so a fresh one comes from the
		// menu.
		list = openList();
		detail = openDetail(list, list.findViewById(R.id.bt_contant_manager_add));
		// The add button marks the intent "new" and opens an empty form whose passenger type
		// defaults to 成人.
		assertTrue(detail.getIntent().getBooleanExtra("new", false));
		assertEquals("", ((EditText) detail.findViewById(R.id.et_contact_item_passenger_name)).getText().toString());
		assertEquals("成人", detail.passengerTypeButton.getText().toString());
	}

	@Test
	public void addAndChangePassengers() throws Exception {
		ContactManageActivity list = openList();
		ContactDetailActivity detail = openDetail(list, list.findViewById(R.id.bt_contant_manager_add));
		// Masking with TYPE_MASK_CLASS compares only the input class, ignoring flags, so the ID
		// field accepts letters such as the E in E12345678.
		assertEquals(InputType.TYPE_CLASS_TEXT, InputType.TYPE_MASK_CLASS
				& ((EditText) detail.findViewById(R.id.et_contact_item_passenger_id)).getInputType());
		fill(detail, R.id.et_contact_item_passenger_name, "孙明");
		fill(detail, R.id.et_contact_item_passenger_id, "E12345678");
		fill(detail, R.id.et_contact_item_passenger_phone, "13700000000");
		list = save(detail, "添加常用联系人成功！");
		// The new passenger lands after the nine existing ones, so it only shows once the second
		// page is loaded, at index 9.
		loadMore(list);
		assertEquals("孙明", names(list).get(9));

		detail = openDetail(list, list.listParent.getChildAt(0));
		fill(detail, R.id.et_contact_item_passenger_name, "张伟伟");
		// ID-type item 4 is saved as code "B", and passenger-type item 1 (儿童) as "2", as the
		// bundle check below shows.
		choose(detail.idTypeButton, 4);
		fill(detail, R.id.et_contact_item_passenger_id, "E87654321");
		fill(detail, R.id.et_contact_item_passenger_phone, "13900000000");
		choose(detail.passengerTypeButton, 1);
		assertEquals("儿童", detail.passengerTypeButton.getText().toString());
		list = save(detail, "修改常用联系人成功！");
		// save rebuilt the list, so row 0 now holds the edited passenger as the site returned it.
		Bundle changed = ((ContactItemView) list.listParent.getChildAt(0)).toBundle();
		assertEquals(Arrays.asList("张伟伟", "B", "E87654321", "13900000000", "2"),
				Arrays.asList(changed.getString("passenger_name"), changed.getString("passenger_id_type_code"),
						changed.getString("passenger_id_no"), changed.getString("mobile_no"),
						changed.getString("passenger_type")));

		// Row 5 is a student, and the type button shows a toast instead of a chooser.
		detail = openDetail(list, list.listParent.getChildAt(5));
		assertEquals("学生", detail.passengerTypeButton.getText().toString());
		detail.passengerTypeButton.performClick();
		assertEquals("暂不支持学生信息修改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedSavesShowSiteMessage() {
		ContactManageActivity list = openList();
		ContactDetailActivity detail = openDetail(list, list.findViewById(R.id.bt_contant_manager_add));
		fill(detail, R.id.et_contact_item_passenger_id, "E12345678");
		// A save without a name is refused with the site's message, and 确定 still leads back to the
		// list.
		list = save(detail, "姓名不能为空！");

		detail = openDetail(list, list.findViewById(R.id.bt_contant_manager_add));
		fill(detail, R.id.et_contact_item_passenger_name, "孙明");
		fill(detail, R.id.et_contact_item_passenger_id, "G28315467");
		// An ID number already held by 黄丽 is refused with a message naming her.
		list = save(detail, "证件号码G28315467已被常用联系人黄丽使用！");
		loadMore(list);
		// Nine rows after both pages shows that neither refused save added anyone.
		assertEquals(9, list.itemCount);
	}

	/** The messages of the alerts shown from the given count of shown dialogs on, once the screen's spinner is gone. */
	private static List<String> alertsFrom(int before, ContactDetailActivity detail) {
		TestSite.waitFor(() -> !detail.progressDialog.isShowing());
		List<String> messages = new ArrayList<>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (Dialog d : shown.subList(before, shown.size())) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				messages.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		return messages;
	}

	@Test
	public void failedLoadsAndSavesShowNetworkMessageOnce() throws Exception {
		// One expected message, so an error alert shown twice fails the equality.
		List<String> once = Arrays.asList("网络异常，请稍后重试");
		ContactManageActivity list = openList();
		list.findViewById(R.id.bt_contant_manager_add).performClick();
		// The add intent is taken once and reused to build each fresh detail screen.
		Intent add = shadowOf(list).getNextStartedActivity();
		try {
			// a lost network (no output), then a failure other than an ended session
			for (Exception failure : new Exception[] { new IOException("network is unreachable"),
					new IllegalStateException("Connection pool shut down") }) {
				TestSite.failRequests(failure);
				// The count is taken before the build so the alert from the failed form load is
				// included; it is taken again before the save.
				int before = ShadowDialog.getShownDialogs().size();
				ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, add).setup().get();
				assertEquals(once, alertsFrom(before, detail));
				before = ShadowDialog.getShownDialogs().size();
				detail.findViewById(R.id.bt_contant_detail_save).performClick();
				assertEquals(once, alertsFrom(before, detail));
			}
		} finally {
			// Reset even when an assertion fails, so the other tests get normal replies.
			TestSite.failRequests(null);
		}

		// a reply page without the site's message
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, add).setup().get();
		TestSite.waitFor(() -> !detail.progressDialog.isShowing());
		// The request fetches a page without the site's message, and ContactDetailMessageTask must
		// still report the network message once.
		BaseRequest page = new BaseRequest();
		page.setMethod("GET");
		page.setUrl("https://dynamic.12306.cn/otsweb/passengerAction.do?method=initUsualPassenger12306");
		page.applyHeaders();
		int before = ShadowDialog.getShownDialogs().size();
		// Shown first so that alertsFrom's wait for it to be hidden spans the task's run.
		detail.progressDialog.show();
		new ContactDetailMessageTask(detail).execute(page);
		assertEquals(once, alertsFrom(before, detail));
	}
}
