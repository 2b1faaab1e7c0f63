/*
 * Tests the ticket query form, opened from a logged-in main menu before each test, and the screens
 * it leads to: the station list, date slider, train and class dialogs, ticket list and
 * TicketTypeActivity. The station index is built through SplashActivity only when it is still
 * missing. Stations and the selected ticket are static fields of QueryTicketActivity and
 * TicketListActivity, so they carry over between screens and setUp clears the selected ticket. The
 * form's controller is kept so it can be paused while the station list covers it and resumed
 * after.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StationIndex;
import unnamed.StationInfo;

/** The query form with its station list, date slider, trains and ticket list. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	private ActivityController<QueryTicketActivity> form;
	private QueryTicketActivity query;

	@Before
	public void openQueryForm() {
		Intent main = TestSite.login();
		// The index is built only when StationIndex has no stations yet.
		if (StationIndex.getInstance().getStations() == null) {
			// The splash builds the station index as the app starts.
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // its 1.5 s delay
			// The intent the splash starts is only taken out, and never built.
			shadowOf(splash).getNextStartedActivity();
		}
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		menu.findViewById(R.id.main_query_ticket).performClick();
		form = Robolectric.buildActivity(QueryTicketActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		query = form.get();
		// Cleared so a ticket chosen in an earlier test cannot satisfy the final check of
		// trainsAndClassesChooseTheTicketList.
		TicketListActivity.selectedTicket = null;
	}

	private String text(int id) {
		return text(query.getWindow().getDecorView(), id);
	}

	private static String title(TicketListActivity tickets) {
		return text(tickets.getWindow().getDecorView(), R.id.ticket_list_title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/** Clicks a form button that opens the station list and waits for its stations. */
	private ActivityController<StationListActivity> stationList(int button) {
		query.findViewById(button).performClick();
		// The form is paused as it would be under another screen, and leave() resumes it.
		form.pause();
		ActivityController<StationListActivity> list = Robolectric.buildActivity(StationListActivity.class,
				shadowOf(query).getNextStartedActivity()).setup();
		// The station adapter is set only after loading, so the wait is for it to appear.
		TestSite.waitFor(() -> StationListActivity.getStationListView(list.get()).getAdapter() != null);
		return list;
	}

	/** The finished station list pauses and the form comes back. */
	private void leave(ActivityController<StationListActivity> list) {
		// A pick or the back button finishes the list before the form comes back.
		assertTrue(list.get().isFinishing());
		list.pause();
		form.resume();
	}

	/** Clicks the train button and waits for the train list that follows the loading dialog. */
	private AlertDialog trainDialog() {
		query.findViewById(R.id.btnTrainNo).performClick();
		// The wait skips the loading ProgressDialog and ends on the train list itself.
		TestSite.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> suggestions(AutoCompleteTextView search) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < search.getAdapter().getCount(); i++) {
			names.add((String) search.getAdapter().getItem(i));
		}
		return names;
	}

	@Test
	public void stationListPicksStations() {
		ActivityController<StationListActivity> picker = stationList(R.id.btnFrom);
		StationListActivity list = picker.get();
		ListView stations = StationListActivity.getStationListView(list);
		ListAdapter adapter = stations.getAdapter();
		// Row 0 shows its section header with a tab; row 1 is in the same section, so its header
		// is hidden.
		assertEquals("\t热门城市", text(adapter.getView(0, null, stations), R.id.alpha));
		assertEquals(View.GONE, adapter.getView(1, null, stations).findViewById(R.id.alpha).getVisibility());

		// The letter bar jumps to the first station under N.
		QuickAlphabeticBar bar = StationListActivity.getQuickBar(list);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar is split into 27 equal slots and the touch falls mid-slot 14; with a height of
		// 540, 540/27=20 and 20×14.5=290. The integer division comes first.
		float y = (bar.getHeight() / 27) * 14.5f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		TextView indicator = list.findViewById(R.id.fast_position);
		assertEquals("N", indicator.getText().toString());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		idle();
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		// The selection is the first station under N, and the same position is tapped later to
		// pick a destination.
		int first = stations.getSelectedItemPosition();
		assertEquals("\tN", text(adapter.getView(first, null, stations), R.id.alpha));

		// A typed name or its letters suggest 南京; picking it puts it on the form.
		AutoCompleteTextView search = StationListActivity.getSearchText(list);
		search.requestFocus();
		search.setText("南");
		// A typed Chinese prefix suggests only names that start with it.
		TestSite.waitFor(() -> suggestions(search).contains("南京")
				&& suggestions(search).stream().allMatch(name -> name.startsWith("南")));
		search.setText("nj");
		// The letters nj give exactly 南京 and 南京南, in that order, so index 0 is 南京.
		TestSite.waitFor(() -> suggestions(search).equals(Arrays.asList("南京", "南京南")));
		search.setListSelection(0);
		search.performCompletion();
		leave(picker);
		assertEquals("南京", text(R.id.textFrom));
		assertEquals("NJH", QueryTicketActivity.fromStation.code);

		// A tap on a row of the list picks it; leaving by the back button changes nothing.
		picker = stationList(R.id.btnTo);
		stations = StationListActivity.getStationListView(picker.get());
		shadowOf(stations).performItemClick(first);
		leave(picker);
		// The tapped row's station name goes to the destination field.
		assertEquals(((StationInfo) stations.getAdapter().getItem(first)).name, text(R.id.textTo));
		picker = stationList(R.id.btnTo);
		String to = text(R.id.textTo);
		// Leaving by the title-bar button keeps the earlier destination.
		picker.get().findViewById(R.id.title_bar_left).performClick();
		leave(picker);
		assertEquals(to, text(R.id.textTo));
	}

	@Test
	public void dateSliderPicksTodayToNineteenDaysOn() {
		assertEquals(day(0), text(R.id.textDate));
		query.findViewById(R.id.btnDate).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		slider.findViewById(R.id.dateSliderPrev).performClick();
		// Twenty-five steps overshoot the range, and the date ends on day 19, so the slider stops
		// at its last day.
		for (int i = 0; i < 25; i++) {
			slider.findViewById(R.id.dateSliderNext).performClick();
		}
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		assertFalse(slider.isShowing());
		assertEquals(day(19), text(R.id.textDate));
		assertEquals(day(19), query.queryDate);

		query.findViewById(R.id.btnDate).performClick();
		slider = ShadowDialog.getLatestDialog();
		assertTrue(slider.isShowing());
		slider.findViewById(R.id.dateSliderPrev).performClick();
		// Cancel drops the step back, leaving day 19.
		slider.findViewById(R.id.dateSliderCancelButton).performClick();
		assertFalse(slider.isShowing());
		assertEquals(day(19), text(R.id.textDate));
	}

	@Test
	public void trainsAndClassesChooseTheTicketList() {
		AlertDialog trains = trainDialog();
		// Five trains come back, each shown as code(from time-to time).
		String[] items = QueryTicketActivity.getTrainNoItems(query);
		assertEquals(5, items.length);
		assertEquals("G11(北京南08:00-南京南11:31)", items[0]);
		shadowOf(trains).clickOnItem(2);
		assertEquals(items[2], text(R.id.textTrainNo));
		// Reopening the list and pressing the positive button sets the field back to 全部.
		trainDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("全部", text(R.id.textTrainNo));

		// 全部 checks or clears every class; the classes check 全部 only when all are checked.
		query.findViewById(R.id.btnTrainClass).performClick();
		idle();
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = classes.getListView();
		// Item 0 (全部) clears every item, including 5, and checks them all again; unchecking item 1
		// clears 全部, and checking it again restores 全部.
		shadowOf(classes).clickOnItem(0);
		assertFalse(list.isItemChecked(5));
		shadowOf(classes).clickOnItem(0);
		assertTrue(list.isItemChecked(5));
		shadowOf(classes).clickOnItem(1);
		assertFalse(list.isItemChecked(0));
		shadowOf(classes).clickOnItem(1);
		assertTrue(list.isItemChecked(0));
		// With all checked, clicking 1, 3 and 5 unchecks them and clears 全部, leaving items 2 and
		// 4, which are Z字头 and K字头.
		for (int i = 1; i < 6; i += 2) {
			shadowOf(classes).clickOnItem(i);
		}
		classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Z字头,K字头", text(R.id.textTrainClass));

		// 查询 lists K101 with its seats and Z49, sold out and greyed.
		query.findViewById(R.id.btnQuery).performClick();
		TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class,
				shadowOf(query).getNextStartedActivity()).setup().get();
		ListView rows = TicketListActivity.getTicketListView(tickets);
		TestSite.waitFor(() -> rows.getAdapter() != null);
		// The title reads date, from-to and the train count.
		assertEquals(day(0) + ",北京-南京,共2趟列车", title(tickets));
		View k101 = rows.getAdapter().getView(0, null, rows);
		View z49 = rows.getAdapter().getView(1, null, rows);
		assertEquals("K101", text(k101, R.id.train_no));
		// Seat counts are listed in order, each followed by a space; 有 stands where no count is
		// given.
		assertEquals("软卧:4 硬卧:12 硬座:有 无座:有 ", text(k101, R.id.ticket_left));
		assertEquals("Z49", text(z49, R.id.train_no));
		// A greyed train number marks a sold-out train.
		int grey = tickets.getResources().getColor(R.color.ticket_item_light);
		assertEquals(grey, ((TextView) z49.findViewById(R.id.train_no)).getCurrentTextColor());
		assertNotEquals(grey, ((TextView) k101.findViewById(R.id.train_no)).getCurrentTextColor());

		// Tapping the sold-out row shows an alert and starts nothing; the K101 row opens
		// OrderCommitActivity and sets selectedTicket.
		shadowOf(rows).performItemClick(1);
		assertEquals("该车次暂无可预订的余票", message());
		assertEquals(null, shadowOf(tickets).getNextStartedActivity());
		shadowOf(rows).performItemClick(0);
		assertEquals(OrderCommitActivity.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());
		assertEquals("K101", TicketListActivity.selectedTicket.trainCode);
	}

	@Test
	public void routeWithoutTrains() {
		// A route with no trains: the train button gives a toast, and the loading dialog is hidden
		// with no list shown.
		QueryTicketActivity.fromStation = StationIndex.getInstance().getStation("上海");
		QueryTicketActivity.toStation = StationIndex.getInstance().getStation("北京");
		query.findViewById(R.id.btnTrainNo).performClick();
		TestSite.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无合适的列车,请修改条件！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the loading one, no train list

		query.findViewById(R.id.btnQuery).performClick();
		// 查询 stores the from city in the train_setting preferences.
		assertEquals("上海", query.getSharedPreferences("train_setting", 0).getString("query_from_city_name", ""));
		TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class,
				shadowOf(query).getNextStartedActivity()).setup().get();
		LinearLayout loading = TicketListActivity.getLoadingBar(tickets);
		// The ticket list is done once its loading bar is gone, here with no rows.
		TestSite.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(0, TicketListActivity.getTicketListView(tickets).getAdapter().getCount());
		assertEquals(day(0) + ",上海-北京,共0趟列车", title(tickets));
	}

	@Test
	public void failedTicketListTellsNetworkError() throws Exception {
		query.findViewById(R.id.btnQuery).performClick();
		Intent list = shadowOf(query).getNextStartedActivity();
		try {
			// The failure starts only after the intent is taken, so only the ticket list's loading
			// fails.
			TestSite.failRequests(new IllegalStateException("Connection pool shut down"));
			TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class, list).setup().get();
			LinearLayout loading = TicketListActivity.getLoadingBar(tickets);
			TestSite.waitFor(() -> loading.getVisibility() == View.GONE);
			assertEquals("加载数据失败:网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSite.failRequests(null);
		}
	}

	/** The check boxes and the confirm button of a TicketTypeActivity opened with the menuType. */
	private static LinearLayout ticketTypes(String menuType) {
		TicketTypeActivity types = Robolectric.buildActivity(TicketTypeActivity.class,
				new Intent().putExtra("menuType", menuType)).setup().get();
		// The confirm button's parent holds the check boxes with the button as its last child.
		return (LinearLayout) types.findViewById(R.id.btn_tickettype_confirm).getParent();
	}

	@Test
	public void ticketTypesListCheckedOnes() {
		// A new string, as an extra arrives on a device after crossing the process boundary.
		LinearLayout boxes = ticketTypes(new String("trainClass"));
		// Five classes and then the confirm button make six children.
		assertEquals(6, boxes.getChildCount());
		assertEquals("动车", ((CheckBox) boxes.getChildAt(0)).getText().toString());
		((CheckBox) boxes.getChildAt(1)).setChecked(true);
		((CheckBox) boxes.getChildAt(3)).setChecked(true);
		boxes.getChildAt(5).performClick();
		// The checked classes 1 and 3 are listed, each followed by a newline.
		assertEquals("Z字头\nK字头\n", message());

		boxes = ticketTypes("seatType");
		// Ten seat types and the button; with none checked, confirming asks the user to choose.
		assertEquals(11, boxes.getChildCount());
		assertEquals("无座", ((CheckBox) boxes.getChildAt(9)).getText().toString());
		boxes.getChildAt(10).performClick();
		assertEquals("您还没选呢！", message());
	}
}
