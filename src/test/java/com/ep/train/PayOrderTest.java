/*
 * Books a G11 商务座 ticket through TicketListActivity, OrderCommitActivity and
 * SubmitSuccessActivity, then pays, cancels and lists that order. book() returns the order screen,
 * and openOrders and openListed reach the same order through 我的订单. RailSite is read directly for
 * seat counts, check codes and session expiry, so the tests can compare the site's state before
 * and after each action. Failures come from TestSite.failRequests or from swapping HttpUtils'
 * static httpClient, and both are restored in finally blocks. Every step between screens goes
 * through next, which waits for the started intent and checks which screen it targets.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import railsite.RailSite;
import unnamed.CommonUtil;
import unnamed.HttpUtils;
import unnamed.RequestFactory;
import unnamed.StationInfo;

/** Paying, cancelling and the orders list, on orders booked through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
	/**
	 * Computed once as the class loads: five days from today, shared by booking and by the
	 * leftTickets seat counts.
	 */
	private static final String DATE = LocalDate.now().plusDays(5).toString();
	private Intent main;

	@Before
	public void setUp() {
		// The login intent is kept so openOrders can build a fresh menu each time.
		main = TestSite.login();
	}

	@Test
	public void paysJustBookedAndListedOrderThroughEitherBank() {
		SubmitSuccessActivity booked = book();
		// The order number ties the booked screen to the row the orders list must show.
		String orderNo = SubmitSuccessActivity.getOrderInfo(booked).orderNo;
		payThroughBothBanks(booked, orderNo);
		// The same payment checks again, this time reaching the order through the orders list.
		payThroughBothBanks(openListed(openOrders(), orderNo), orderNo);
	}

	@Test
	public void cancelsJustBookedAndListedOrderThenListsThemAsFinished() {
		// Seats before any booking: with 10 left, each cancel expects 9 before it and 10 after it.
		int left = RailSite.leftTickets("G11", DATE, "商务座");
		cancel(book(), left);
		SubmitSuccessActivity booked = book();
		cancel(openListed(openOrders(), SubmitSuccessActivity.getOrderInfo(booked).orderNo), left);

		OrderManageActivity orders = openOrders();
		// Both orders are cancelled, so the unfinished tab is empty and tab_complete lists both as
		// 已完成.
		assertEquals(0, orders.listParent.getChildCount());
		orders.findViewById(R.id.tab_complete).performClick();
		TestSite.waitFor(() -> !orders.progressDialog.isShowing());
		assertEquals(2, orders.listParent.getChildCount());
		assertTrue(text(orders.listParent.getChildAt(0)).contains("已完成"));
		orders.listParent.getChildAt(0).performClick();
		SubmitSuccessActivity finished = Robolectric.buildActivity(SubmitSuccessActivity.class,
				next(orders, SubmitSuccessActivity.class)).setup().get();
		// A finished order offers neither pay nor cancel.
		assertEquals(View.GONE, finished.findViewById(R.id.submit_success_pay_order).getVisibility());
		assertEquals(View.GONE, finished.findViewById(R.id.submit_success_cancel_order).getVisibility());
	}

	@Test
	public void payAfterSessionEndedAsksToLogInAgain() {
		SubmitSuccessActivity booked = book();
		SubmitSuccessActivity listed = openListed(openOrders(), SubmitSuccessActivity.getOrderInfo(booked).orderNo);
		// The session ends after the order is on screen, so only the pay request meets the ended
		// session.
		RailSite.expireAllSessions();
		listed.findViewById(R.id.submit_success_pay_order).performClick();
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "离开的时间过长，请重新登陆".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void payAndCancelSayWhenRequestsFail() throws Exception {
		SubmitSuccessActivity booked = book();
		// Pay and cancel are tried under a closed connection pool, then cancel again under an
		// unreachable network.
		TestSite.failRequests(new IllegalStateException("Connection pool shut down"));
		try {
			assertEquals("网络异常，请稍后重试！", failedClick(booked, R.id.submit_success_pay_order));
			assertEquals("网络异常，请稍后重试！", failedClick(booked, R.id.submit_success_cancel_order));
			TestSite.failRequests(new IOException("Network is unreachable"));
			assertEquals("网络异常，请稍后重试！", failedClick(booked, R.id.submit_success_cancel_order));
		} finally {
			TestSite.failRequests(null);
		}
		// None of the failed clicks started a screen.
		assertNull(shadowOf(booked).peekNextStartedActivity());
	}

	private static String failedClick(SubmitSuccessActivity order, int button) {
		order.findViewById(button).performClick();
		// The order screen's own spinner is hidden before the latest alert is read as the error.
		TestSite.waitFor(() -> !SubmitSuccessActivity.getProgressDialog(order).isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void ordersListIsEmptyWithoutOrdersAndSaysWhenLoadFails() throws Exception {
		OrderManageActivity orders = openOrders();
		assertEquals(0, orders.listParent.getChildCount());
		// With no orders, the latest alert is still the screen's progress dialog, so no error
		// alert was shown.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == orders.progressDialog);
		// The original client is kept so the finally block can put it back.
		Object client = ReflectionHelpers.getStaticField(HttpUtils.class, "httpClient");
		// A client that speaks plain HTTP to the site's TLS port gets no answer, as on a broken network.
		SchemeRegistry plain = new SchemeRegistry();
		// Only https is registered, with a plain socket factory on port 443.
		plain.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
		ReflectionHelpers.setStaticField(HttpUtils.class, "httpClient",
				new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), plain), new BasicHttpParams()));
		try {
			orders.findViewById(R.id.tab_complete).performClick();
			TestSite.waitFor(() -> !orders.progressDialog.isShowing());
		} finally {
			ReflectionHelpers.setStaticField(HttpUtils.class, "httpClient", client);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络异常，请稍后重试", shadowOf(dialog).getMessage());

		TestSite.failRequests(new IllegalStateException("Connection pool shut down"));
		try {
			orders.findViewById(R.id.tab_not_complete).performClick();
			TestSite.waitFor(() -> !orders.progressDialog.isShowing());
		} finally {
			TestSite.failRequests(null);
		}
		// The second failure shows a new alert rather than the earlier one.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("网络异常，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Books G11 北京-南京 for the first saved passenger through the ticket list and order screens. */
	private static SubmitSuccessActivity book() {
		// The stations are static fields of QueryTicketActivity, so they are set directly rather
		// than through the query form.
		QueryTicketActivity.fromStation = station("北京", "VAP");
		QueryTicketActivity.toStation = station("南京", "NJH");
		Intent query = new Intent().putExtra("date", DATE).putExtra("from", "VAP").putExtra("to", "NJH")
				.putExtra("train_no", "").putExtra("trainClass", "QB");
		TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class, query).setup().get();
		ListView trains = list.findViewById(R.id.listView_ticket_list);
		// Waits until the adapter holds at least one train before the first row is tapped.
		TestSite.waitFor(() -> trains.getAdapter() != null && trains.getAdapter().getCount() > 0);
		shadowOf(trains).performItemClick(0);
		ActivityController<OrderCommitActivity> controller = Robolectric.buildActivity(OrderCommitActivity.class,
				next(list, OrderCommitActivity.class)).setup();
		OrderCommitActivity commit = controller.get();
		EditText name = commit.findViewById(R.id.edtNameP1);
		// The name field fills once the first saved passenger has loaded; the check code is then
		// asked of RailSite for the current cookie.
		TestSite.waitFor(() -> name.length() > 0);
		((EditText) commit.findViewById(R.id.edtRandcode)).setText(RailSite.checkCode(CommonUtil.cookie, "passenger"));
		commit.findViewById(R.id.btnSubmitOrder).performClick();
		SubmitSuccessActivity booked = Robolectric.buildActivity(SubmitSuccessActivity.class,
				next(commit, SubmitSuccessActivity.class)).setup().get();
		assertTrue(commit.isFinishing());
		controller.pause().stop().destroy(); // as Android does with a finished screen: its receiver goes
		LinearLayout info = booked.findViewById(R.id.ticket_info_parent);
		// The order screen is ready once its ticket rows are in.
		TestSite.waitFor(() -> info.getChildCount() > 0);
		return booked;
	}

	private static StationInfo station(String name, String code) {
		StationInfo s = new StationInfo();
		s.name = name;
		s.code = code;
		return s;
	}

	/** 我的订单 from the main menu, once its first tab has loaded. */
	private OrderManageActivity openOrders() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		menu.findViewById(R.id.main_order_manage).performClick();
		OrderManageActivity orders = Robolectric.buildActivity(OrderManageActivity.class,
				next(menu, OrderManageActivity.class)).setup().get();
		TestSite.waitFor(() -> !orders.progressDialog.isShowing());
		return orders;
	}

	/** The only unfinished order, listed with its seat, opened by a tap. */
	private static SubmitSuccessActivity openListed(OrderManageActivity orders, String orderNo) {
		// Exactly one unfinished order must be listed, so this is only called while one booked
		// order is open.
		assertEquals(1, orders.listParent.getChildCount());
		String listed = text(orders.listParent.getChildAt(0));
		// text() joins all TextViews of the row, so order number, passenger and seat can be
		// matched in one string.
		assertTrue(listed, listed.contains("订单号：" + orderNo) && listed.contains("张伟") && listed.contains("商务座"));
		orders.listParent.getChildAt(0).performClick();
		return Robolectric.buildActivity(SubmitSuccessActivity.class, next(orders, SubmitSuccessActivity.class)).setup().get();
	}

	private static void cancel(SubmitSuccessActivity order, int seatsBefore) {
		// The booking took one seat.
		assertEquals(seatsBefore - 1, RailSite.leftTickets("G11", DATE, "商务座"));
		order.findViewById(R.id.submit_success_cancel_order).performClick();
		// Cancelling leads to the orders screen and returns the seat.
		next(order, OrderManageActivity.class);
		assertEquals(seatsBefore, RailSite.leftTickets("G11", DATE, "商务座"));
	}

	/** 支付 reaches the bank choice; each bank posts the order to the pay site; back leads to the orders. */
	private static void payThroughBothBanks(SubmitSuccessActivity order, String orderNo) {
		order.findViewById(R.id.submit_success_pay_order).performClick();
		Intent bank = next(order, PayBankActivity.class);
		assertEquals("1", bank.getStringExtra("channelId"));
		assertEquals("127.0.0.1", bank.getStringExtra("merCustomIp"));
		// Only the length of the timeout stamp is checked, and the form must repeat it unchanged.
		assertEquals(14, bank.getStringExtra("orderTimeoutDate").length());
		// The expected bankId for btn_zsyh, then for btn_jsyh.
		String[] bankIds = { "03080000", "01050000" };
		for (int i = 0; i < 2; i++) {
			// A new chooser each pass, because backToOrders leaves the previous one.
			PayBankActivity chooser = Robolectric.buildActivity(PayBankActivity.class, bank).setup().get();
			chooser.findViewById(i == 0 ? R.id.btn_zsyh : R.id.btn_jsyh).performClick();
			// Filled by the proxy in openBrowser with postUrl's URL and body bytes.
			Object[] post = new Object[2];
			PayBankBrowserActivity browser = openBrowser(next(chooser, PayBankBrowserActivity.class), post);
			assertEquals(RequestFactory.webBusinessUrl, post[0]);
			Map<String, String> form = form(new String((byte[]) post[1], StandardCharsets.UTF_8));
			assertEquals(bankIds[i], form.get("bankId"));
			assertEquals(bank.getStringExtra("orderTimeoutDate"), form.get("orderTimeoutDate"));
			// tranData is decoded as URL-safe Base64 and must carry the order number in an
			// order_no element.
			assertTrue(new String(Base64.getUrlDecoder().decode(form.get("tranData")), StandardCharsets.UTF_8)
					.contains("<order_no>" + orderNo + "</order_no>"));
			// The first pass leaves the browser by the back key, the second by the title-bar
			// button; the two lines after the loop do the same for the chooser.
			backToOrders(browser, i == 0);
		}
		backToOrders(Robolectric.buildActivity(PayBankActivity.class, bank).setup().get(), true);
		backToOrders(Robolectric.buildActivity(PayBankActivity.class, bank).setup().get(), false);
	}

	private static void backToOrders(Activity screen, boolean byKey) {
		if (byKey) {
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			screen.findViewById(R.id.title_bar_left).performClick();
		}
		next(screen, OrderManageActivity.class);
	}

	/** The browser screen, its WebView's postUrl (url, data) recorded into post. */
	private static PayBankBrowserActivity openBrowser(Intent intent, Object[] post) {
		ActivityController<PayBankBrowserActivity> controller = Robolectric.buildActivity(PayBankBrowserActivity.class, intent);
		// The factory is set before setup(), so it is in place when onCreate inflates the layout;
		// returning null for other tags leaves them to normal inflation.
		controller.get().getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return onCreateView(name, context, attrs);
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (!name.equals("WebView")) {
					return null;
				}
				WebView web = new WebView(context, attrs);
				// The WebView's provider is wrapped in a dynamic proxy over all its interfaces,
				// which records postUrl's arguments.
				Object provider = ReflectionHelpers.getField(web, "mProvider");
				ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(provider.getClass().getClassLoader(),
						provider.getClass().getInterfaces(), (proxy, method, args) -> {
							if (method.getName().equals("postUrl")) {
								post[0] = args[0];
								post[1] = args[1];
							}
							// Every call, postUrl included, is still forwarded, so the WebView
							// behaves as before.
							return method.invoke(provider, args);
						}));
				return web;
			}
		});
		return controller.setup().get();
	}

	/**
	 * Splits the body on & and each pair at its first =, then URL-decodes the value; for example
	 * "a=b=c" gives a → "b=c".
	 */
	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static Intent next(Activity from, Class<?> to) {
		// peek waits without taking the intent, and get then takes it so later waits see only
		// newer intents.
		TestSite.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Walks the view depth-first, adding each TextView's text and a newline; views that are
	 * neither TextViews nor ViewGroups add nothing.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			b.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return b.toString();
	}
}
