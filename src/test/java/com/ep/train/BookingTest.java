/*
 * Drives booking end to end under Robolectric against the site that RailSite controls. openForm
 * logs in through TestSite, runs the query screen's default search, taps one train and builds each
 * next screen from the intent the previous one started, stopping at the loaded order form. Each
 * test fills passengers through list dialogs with pick, sends the form with submit, and reads
 * either the result dialog's message or the started activity. RailSite state spans the steps:
 * checkCode reads the code for the session held in CommonUtil.cookie, and leftTickets counts seats
 * before and after a booking. Background work is awaited with TestSite.waitFor conditions, never
 * fixed sleeps.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import railsite.RailSite;
import unnamed.CommonUtil;
import unnamed.TicketConstants;

/** Booking a ticket from the ticket list through OrderCommitActivity to SubmitSuccessActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** Logs in, queries 北京-南京 today as QueryTicketActivity does, taps the train, waits for the form. */
	private static OrderCommitActivity openForm(String train) {
		TestSite.login();
		// setup() runs create, start and resume, so the screen holds its default stations and date
		// before the click; the click only records the started intent, which the next line builds
		// from.
		QueryTicketActivity query = Robolectric.buildActivity(QueryTicketActivity.class).setup().get();
		query.findViewById(R.id.btnQuery).performClick();
		TicketListActivity list = Robolectric
				.buildActivity(TicketListActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
		ListView trains = list.findViewById(R.id.listView_ticket_list);
		// The adapter is set only once the train list has loaded in the background, so it must
		// exist before the loop reads it.
		TestSite.waitFor(() -> trains.getAdapter() != null);
		// Every row whose train code matches is clicked; if none matches, nothing is started and
		// the next activity cannot be built.
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			if (((TicketConstants) trains.getAdapter().getItem(i)).trainCode.equals(train)) {
				trains.performItemClick(null, i, i);
			}
		}
		OrderCommitActivity form = Robolectric
				.buildActivity(OrderCommitActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ImageView image = form.findViewById(R.id.imgRandcode);
		// Passengers, check-code image and a closed progress dialog together mean the form has
		// finished loading, so later picks and submits do not race it.
		TestSite.waitFor(() -> form.passengerArray != null && image.getDrawable() != null
				&& !form.progressDialog.isShowing());
		return form;
	}

	private static String text(android.app.Activity a, int id) {
		// Cast to TextView so the same helper reads EditText and Button labels too, since both
		// extend it.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps a button and picks a row of the list dialog it opens. */
	private static void pick(android.app.Activity a, int button, int row) {
		a.findViewById(button).performClick();
		// The row is a 0-based index into the list of the dialog the button just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	private static String submit(OrderCommitActivity form, String code) {
		type(form, R.id.edtRandcode, code);
		// Kept so the wait can tell the dialog this submit opens from one left over from an
		// earlier submit.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.btnSubmitOrder).performClick();
		// && binds tighter than ||: done when a new dialog that is not the progress dialog is
		// showing, or when an activity has started.
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| shadowOf(form).peekNextStartedActivity() != null);
		// null means the form moved on to another screen; peek leaves that intent for the caller
		// to take.
		return shadowOf(form).peekNextStartedActivity() != null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String passCode() {
		// Reads the site's current "passenger" check code for this session, so submits pass the
		// code check.
		return RailSite.checkCode(CommonUtil.cookie, "passenger");
	}

	@Test
	public void twoPassengersBookedAndShownOnSuccessScreen() {
		OrderCommitActivity form = openForm("G11");
		// Same pattern as the form's date field, so the comparison below matches text for text.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("G11", text(form, R.id.txtTraincode));
		assertEquals(today, text(form, R.id.txtTraindate));
		assertEquals("北京南-南京南", text(form, R.id.txtStation));
		assertEquals("08:00-11:31", text(form, R.id.txtTime));

		// Row 1 of the saved-passenger list fills all three fields of the first passenger.
		pick(form, R.id.btnOldPassenger, 1);
		assertEquals("王秀英", text(form, R.id.edtNameP1));
		assertEquals("110105198211252224", text(form, R.id.edtCardnoP1));
		assertEquals("13801380002", text(form, R.id.edtMobilenoP1));
		pick(form, R.id.btnSeat, 2);
		// startsWith, because the seat label may carry more text after the class name.
		assertTrue(text(form, R.id.txtSeatP1).startsWith("二等座"));
		pick(form, R.id.btnTicket, 0);
		pick(form, R.id.btnCardtype, 0);
		assertEquals("二代身份证", text(form, R.id.txtCardtypeP1));

		// The third passenger's button toggles: the first tap shows the row and relabels the
		// button, the second hides it again.
		form.findViewById(R.id.btnAddP3).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearP3).getVisibility());
		assertEquals("删除", text(form, R.id.btnAddP3));
		form.findViewById(R.id.btnAddP3).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.linearP3).getVisibility());
		assertEquals("添加", text(form, R.id.btnAddP3));
		form.findViewById(R.id.btnAddP2).performClick();
		pick(form, R.id.btnOldPassengerP2, 2);
		pick(form, R.id.btnSeatP2, 2);
		pick(form, R.id.btnTicketP2, 2);
		assertEquals("学生票", text(form, R.id.txtTicketP2));
		pick(form, R.id.btnCardtypeP2, 0);
		assertEquals("张建国", text(form, R.id.edtNameP2));

		// Counted just before submitting, so the check after booking shows exactly two seats
		// taken, one per passenger.
		int left = RailSite.leftTickets("G11", today, "二等座");
		assertEquals(null, submit(form, passCode()));
		Intent done = shadowOf(form).getNextStartedActivity();
		assertEquals(SubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(left - 2, RailSite.leftTickets("G11", today, "二等座"));

		SubmitSuccessActivity success = Robolectric.buildActivity(SubmitSuccessActivity.class, done).setup().get();
		LinearLayout rows = success.findViewById(R.id.ticket_info_parent);
		// Every text of every row is joined with '|' in order, so the first row's texts must read
		// train and date, stations, departure time and order number.
		TestSite.waitFor(() -> rows.getChildCount() == 3);
		String all = "";
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int j = 0; j < ((LinearLayout) rows.getChildAt(i)).getChildCount(); j++) {
				all += ((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(j)).getText() + "|";
			}
		}
		assertTrue(all, all.startsWith("G11次  " + today + "|北京南 - 南京南|发车时间：08:00|订单号：E"));
		assertTrue(all, all.contains("|王秀英|") && all.contains("|张建国|") && all.contains("学生票"));
	}

	@Test
	public void emptyNameEmptyCardAndRepeatedCardAreRefusedBeforeSending() {
		OrderCommitActivity form = openForm("T109");
		// Kept to prove the form fills the first passenger again after the dialog.
		String name = text(form, R.id.edtNameP1);
		type(form, R.id.edtNameP1, "");
		assertEquals("乘客姓名不能为空", submit(form, passCode()));
		// No progress is showing, which shows the check ran before any request was sent.
		assertFalse(form.progressDialog.isShowing());

		// 确定 fetches a fresh check code and fills the first passenger again.
		Drawable image = ((ImageView) form.findViewById(R.id.imgRandcode)).getDrawable();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSite.waitFor(() -> ((ImageView) form.findViewById(R.id.imgRandcode)).getDrawable() != image
				&& text(form, R.id.edtNameP1).equals(name));

		type(form, R.id.edtCardnoP1, "");
		assertEquals("证件号码不能为空", submit(form, passCode()));

		// The same card number is given to two passengers, so only the duplicate rule can refuse
		// this submit.
		type(form, R.id.edtCardnoP1, "110101198003121015");
		form.findViewById(R.id.btnAddP2).performClick();
		type(form, R.id.edtNameP2, "李四");
		type(form, R.id.edtCardnoP2, "110101198003121015");
		assertEquals("同一证件号码不能重复购票", submit(form, passCode()));
		assertFalse(form.progressDialog.isShowing());

		// 返回 leaves the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Finishing is asynchronous after the click, so it is awaited rather than asserted at
		// once.
		TestSite.waitFor(form::isFinishing);
	}

	@Test
	public void wrongCodeShowsSiteMessageThenRetryBooks() {
		OrderCommitActivity form = openForm("G11");
		ImageView imageView = form.findViewById(R.id.imgRandcode);
		Drawable image = imageView.getDrawable();
		// The message comes from the site's reply to a wrong code, not from the form's own checks.
		assertEquals("验证码不正确！", submit(form, "0000"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A new image with no progress showing means the refresh finished, so the retry below uses
		// the new code.
		TestSite.waitFor(() -> imageView.getDrawable() != image && !form.progressDialog.isShowing());
		assertNotSame(image, imageView.getDrawable());
		// The code field is emptied along with the new image, so a stale code is never sent again.
		assertEquals("", text(form, R.id.edtRandcode));

		assertEquals(null, submit(form, passCode()));
		assertEquals(SubmitSuccessActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedSubmitSaysSoAndClosesItsProgress() throws Exception {
		OrderCommitActivity form = openForm("G11");
		type(form, R.id.edtRandcode, passCode());
		// Every request now throws; the finally block turns this off so tests after this one reach
		// the site again.
		TestSite.failRequests(new IllegalStateException("Connection pool shut down"));
		try {
			form.findViewById(R.id.btnSubmitOrder).performClick();
			// The progress dialog closing is the sign that the failed request has been fully
			// handled.
			TestSite.waitFor(() -> !form.progressDialog.isShowing());
		} finally {
			TestSite.failRequests(null);
		}
		assertEquals("加载数据失败:网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longQueueWaitIsPolledLaterWithoutHoldingTheScreen() {
		// The site answers the first poll with a 90 s wait: the next poll goes 30 s later.
		OrderCommitActivity queued = openForm("G11");
		RailSite.setQueueWait(90);
		type(queued, R.id.edtRandcode, passCode());
		long start = System.currentTimeMillis();
		queued.findViewById(R.id.btnSubmitOrder).performClick();
		// The progress message shows the site's wait, so the first poll's answer has arrived.
		TestSite.waitFor(() -> shadowOf(queued.progressDialog).getMessage().toString().contains("90秒"));
		// Measured in real time, so a handler that slept through the wait on the main thread would
		// take well over 15 s.
		assertTrue("the main thread was held", System.currentTimeMillis() - start < 15000);
		// Nothing has started yet: the booking completes only on a later poll.
		assertNull(shadowOf(queued).peekNextStartedActivity());
		// Advances the main looper's clock by 30 s, running the poll scheduled for then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TestSite.waitFor(() -> shadowOf(queued).peekNextStartedActivity() != null);
		assertEquals(SubmitSuccessActivity.class.getName(),
				shadowOf(queued).getNextStartedActivity().getComponent().getClassName());
	}
}
