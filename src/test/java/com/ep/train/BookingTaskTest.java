/*
 * Robolectric tests that drive TaskManageActivity through task 1. They open its AutoBookActivity
 * form, choose date, train, seat or train classes and stations, save, then start
 * GetTicketListService and watch the task screen's texts while the service polls RailSite. The
 * helpers move the lifecycle by hand, pausing and stopping the screen a new activity covers and
 * restarting it on return, because Robolectric builds each activity separately. TestSite.waitFor
 * is used wherever a result arrives from a background thread, and TestSite.failRequests makes
 * requests fail on purpose.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railsite.RailSite;

/** Booking tasks are set up, polled by GetTicketListService, and their found tickets listed. */
@RunWith(RobolectricTestRunner.class)
public class BookingTaskTest {
	private ActivityController<TaskManageActivity> tmc;
	private TaskManageActivity tm;

	@Before
	public void setUp() {
		// These static fields outlive a single test in the same process, so every task slot,
		// ticket cache, active flag and station choice is cleared before MainActivity is built.
		TaskManageActivity.task1Extras = TaskManageActivity.task2Extras = TaskManageActivity.task3Extras = null;
		TaskManageActivity.task4Extras = TaskManageActivity.task5Extras = null;
		TaskManageActivity.ticketCache1 = TaskManageActivity.ticketCache2 = TaskManageActivity.ticketCache3 = null;
		TaskManageActivity.ticketCache4 = TaskManageActivity.ticketCache5 = null;
		Arrays.fill(TaskManageActivity.taskActive, false);
		TaskManageActivity.autoQueryActive = false;
		MainActivity.taskStateBundle = null;
		AutoBookActivity.fromStation = AutoBookActivity.toStation = null;
		// The task-manage button starts TaskManageActivity, and its controller is kept so the
		// helpers can move that screen through its lifecycle.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSite.login()).setup().get();
		main.findViewById(R.id.main_task_manage).performClick();
		tmc = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tm = tmc.get();
	}

	private String text(android.app.Activity a, int id) {
		// Throws ClassCastException if the ID names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Task 1's button opens its form; the task screen goes to the back. */
	private ActivityController<AutoBookActivity> openTask() {
		tm.findViewById(R.id.btntask1).performClick();
		Intent open = shadowOf(tm).getNextStartedActivity();
		// Pause and stop mirror what happens to the covered screen; without them two activities
		// would count as resumed at once.
		tmc.pause().stop();
		return Robolectric.buildActivity(AutoBookActivity.class, open).setup();
	}

	/** 保存 stores the task and returns to the living singleTask TaskManageActivity. */
	private void save(ActivityController<AutoBookActivity> abc) {
		abc.get().findViewById(R.id.btnQuery).performClick();
		assertEquals(TaskManageActivity.class.getName(),
				shadowOf(abc.get()).getNextStartedActivity().getComponent().getClassName());
		// idle() first runs whatever the click posted. The steps that follow keep Android's order
		// for a return: the form pauses, the task screen restarts and resumes, and then the form
		// stops and is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		abc.pause();
		tmc.restart().resume();
		abc.stop().destroy();
	}

	/** Opens a choice dialog, clicks its items and its 确定. */
	private void choose(ActivityController<AutoBookActivity> abc, int button, int... items) {
		abc.get().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items are clicked in the order given, so 0 toggles the whole list first and the later
		// indexes then flip single entries.
		for (int i : items) {
			shadowOf(dialog).clickOnItem(i);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ServiceController<GetTicketListService> start() {
		tm.findViewById(R.id.btnAutoQueryStart).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The start button must have queued exactly this service, otherwise the test fails here.
		assertEquals(GetTicketListService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) delivers the intent with no flags and start ID 1, as for a first
		// start.
		return Robolectric.buildService(GetTicketListService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void setUpTaskPollUntilTicketsFoundAndList() {
		ActivityController<AutoBookActivity> abc = openTask();
		AutoBookActivity ab = abc.get();
		// date: the day after today
		ab.findViewById(R.id.btnDate).performClick();
		android.app.Dialog slider = ShadowDialog.getLatestDialog();
		// One step forward from today, so the text must equal LocalDate's ISO form for tomorrow.
		slider.findViewById(R.id.dateSliderNext).performClick();
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		String date = text(ab, R.id.textDate);
		assertEquals(java.time.LocalDate.now().plusDays(1).toString(), date);
		// train: K101 from the stand-in's list of 北京 -> 南京
		ab.findViewById(R.id.btnTrainNo).performClick();
		// Waits until the latest alert is no longer the progress dialog, meaning the train list
		// has arrived and its choice dialog is showing.
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ab.progressDialog);
		AlertDialog trains = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] names = shadowOf(trains).getItems();
		// Looks up the position of the first item starting with "K101(", so the test does not
		// depend on where the site puts that train in the list.
		int k101 = Arrays.asList(names).indexOf(Arrays.stream(names)
				.filter(n -> n.toString().startsWith("K101(")).findFirst().get());
		shadowOf(trains).clickOnItem(k101);
		assertTrue(text(ab, R.id.textTrainNo).startsWith("K101("));
		// seat classes: none, then 硬卧 and 硬座
		choose(abc, R.id.btnSeatClass, 0, 7, 9);
		assertEquals("硬卧,硬座", text(ab, R.id.textSeatClass));
		save(abc);
		// Saving marks the slot 已设置, and the state line joins the route and the chosen date.
		assertEquals("已设置", text(tm, R.id.btn_ticketlist1));
		assertEquals("北京 到 南京 " + date, text(tm, R.id.task1_state));

		// opened again, the form shows its saved choices
		AutoBookActivity again = openTask().get();
		assertEquals(date, text(again, R.id.textDate));
		assertTrue(text(again, R.id.textTrainNo).startsWith("K101("));
		assertEquals("硬卧,硬座", text(again, R.id.textSeatClass));
		// The title-bar left button leaves the form without saving, and the task screen is brought
		// back by hand.
		again.findViewById(R.id.title_bar_left).performClick();
		tmc.restart().resume();

		// The first poll finds K101 with seats in the chosen classes. The slot goes from 刷票中 to
		// 已有票, the start button comes back, the count reads 1, one notification is posted and the
		// service stops itself.
		ServiceController<GetTicketListService> service = start();
		assertEquals("刷票中", text(tm, R.id.btn_ticketlist1));
		TestSite.waitFor(() -> text(tm, R.id.btn_ticketlist1).equals("已有票"));
		TestSite.waitFor(() -> tm.findViewById(R.id.btnAutoQueryStart).isEnabled());
		assertEquals("开始刷票", text(tm, R.id.btnAutoQueryStart));
		assertEquals("本次任务累计完成刷票  1 次!", text(tm, R.id.TaskCount_State));
		assertEquals(1, shadowOf(MainActivity.notificationManager).size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();

		tm.findViewById(R.id.btn_ticketlist1).performClick();
		ShowTicketListActivity list = Robolectric.buildActivity(ShowTicketListActivity.class,
				shadowOf(tm).getNextStartedActivity()).setup().get();
		// The list holds one row. Its seats-left text names only the chosen classes, hard sleeper
		// first as TicketListAdapter orders them, and a click on that enabled row opens
		// OrderCommitActivity.
		ListView view = list.findViewById(R.id.listView_ticket_list);
		assertEquals(1, view.getAdapter().getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("K101", ((TextView) row.findViewById(R.id.train_no)).getText().toString());
		String left = ((TextView) row.findViewById(R.id.ticket_left)).getText().toString();
		assertTrue(left, left.startsWith("硬卧:") && left.contains("硬座:") && !left.contains("软卧"));
		shadowOf(view).performItemClick(0);
		assertEquals(OrderCommitActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newDepartureDropsTheSavedTrain() {
		// The splash is run first because it builds the station index that StationListActivity
		// searches.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActivityController<AutoBookActivity> abc = openTask();
		AutoBookActivity ab = abc.get();
		ab.findViewById(R.id.btnTrainNo).performClick();
		TestSite.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ab.progressDialog);
		// Takes the first train of the list so the saved task names one train.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		save(abc);
		// opened again with its saved stations and train, then given another departure
		ActivityController<AutoBookActivity> again = openTask();
		assertFalse(text(again.get(), R.id.textTrainNo).equals("全部"));
		again.get().findViewById(R.id.btnFrom).performClick();
		// The picker is built from the form's started intent but set up only after the form has
		// stopped. Typing 广州 and pausing it is enough for the resumed form to show the new
		// departure.
		ActivityController<StationListActivity> stations = Robolectric.buildActivity(StationListActivity.class,
				shadowOf(again.get()).getNextStartedActivity());
		again.pause().stop();
		StationListActivity.getSearchText(stations.setup().get()).setText("广州");
		stations.pause();
		again.restart().resume();
		// A new departure resets the train to 全部, and the saved extras then hold an empty
		// train_no.
		assertEquals("全部", text(again.get(), R.id.textTrainNo));
		save(again);
		assertEquals("", TaskManageActivity.task1Extras.getCharSequence("train_no").toString());
	}

	@Test
	public void startIsRefusedOutsideSellingHours() {
		// Saves task 1 with the form's defaults so that only the clock can refuse the start.
		save(openTask());
		SystemClock.setCurrentTimeMillis(1704135600000L); // 2024-01-02 03:00 in Beijing
		tm.findViewById(R.id.btnAutoQueryStart).performClick();
		assertEquals("现在不是购票时间，铁道部网上购票渠道关闭！", ShadowToast.getTextOfLatestToast());
		// The refusal shows a toast and queues no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void routeWithoutTrainsIsNoTaskToStart() {
		// The station index is built by the app's splash.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActivityController<AutoBookActivity> abc = openTask();
		abc.get().findViewById(R.id.btnFrom).performClick();
		ActivityController<StationListActivity> stations = Robolectric.buildActivity(StationListActivity.class,
				shadowOf(abc.get()).getNextStartedActivity());
		abc.pause().stop();
		StationListActivity.getSearchText(stations.setup().get()).setText("广州");
		stations.pause();
		abc.restart().resume();
		assertEquals("广州", text(abc.get(), R.id.textFrom));
		save(abc);
		// Saving asks the site for the 广州 route's trains; with none found the slot reads 无车次 and
		// the no-trains toast shows.
		TestSite.waitFor(() -> text(tm, R.id.btn_ticketlist1).equals("无车次"));
		assertEquals("暂无合适的列车,请修改条件！", ShadowToast.getTextOfLatestToast());

		// No task is both set and still without tickets, so start is refused, no service is queued
		// and stop stays disabled.
		tm.findViewById(R.id.btnAutoQueryStart).performClick();
		assertEquals("所有刷票任务已有票或未设置，请点击任务进行设置！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(tm.findViewById(R.id.btnAutoQueryStop).isEnabled());
	}

	@Test
	public void endedSessionStopsPollingAndResetsButtons() {
		ActivityController<AutoBookActivity> abc = openTask();
		choose(abc, R.id.btnTrainClass, 0, 2); // Z字头: sold out, so the service polls on
		save(abc);
		start();
		// Waits for the first poll; the start button stays disabled while polling goes on.
		TestSite.waitFor(() -> text(tm, R.id.TaskCount_State).equals("本次任务累计完成刷票  1 次!"));
		assertFalse(tm.findViewById(R.id.btnAutoQueryStart).isEnabled());
		// Ending every session on the site makes the next poll fail with a session error, which
		// ends polling and resets both buttons.
		RailSite.expireAllSessions();
		TestSite.waitFor(() -> tm.findViewById(R.id.btnAutoQueryStart).isEnabled());
		assertEquals("开始刷票", text(tm, R.id.btnAutoQueryStart));
		assertEquals("已停止", text(tm, R.id.btnAutoQueryStop));
	}

	@Test
	public void stopEndsPollingAndTasksReadSetAgain() {
		ActivityController<AutoBookActivity> abc = openTask();
		// train classes: none, then Z字头 (Z49, sold out)
		choose(abc, R.id.btnTrainClass, 0, 2);
		assertEquals("Z字头", text(abc.get(), R.id.textTrainClass));
		save(abc);
		ServiceController<GetTicketListService> service = start();
		TestSite.waitFor(() -> text(tm, R.id.TaskCount_State).equals("本次任务累计完成刷票  1 次!"));
		assertEquals("刷票中", text(tm, R.id.btn_ticketlist1));
		// asked again after the seek bar's interval (6 s at its start)
		assertEquals("刷票时间间隔：6s,出票时震动/响铃提醒", text(tm, R.id.TimeInterval_State));
		// A second poll proves that polling repeats after the interval.
		TestSite.waitFor(() -> text(tm, R.id.TaskCount_State).equals("本次任务累计完成刷票  2 次!"));

		// The stop click goes through the application, and destroying the controller then runs the
		// service's onDestroy.
		tm.findViewById(R.id.btnAutoQueryStop).performClick();
		assertEquals(GetTicketListService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// The slot falls back to 已设置 but stays active, so the next start polls it again.
		assertEquals("已设置", text(tm, R.id.btn_ticketlist1));
		assertEquals("开始刷票", text(tm, R.id.btnAutoQueryStart));
		assertTrue(tm.findViewById(R.id.btnAutoQueryStart).isEnabled());
		assertTrue(TaskManageActivity.taskActive[0]);
	}

	@Test
	public void failedTrainListsTellNetworkError() throws Exception {
		ActivityController<AutoBookActivity> abc = openTask();
		AutoBookActivity ab = abc.get();
		// Toasts are counted from here, so each waitFor looks only at new ones.
		int toasts = ShadowToast.shownToastCount();
		try {
			// Every request now fails with this exception; the finally block resets it so later
			// tests get a working site.
			TestSite.failRequests(new IllegalStateException("Connection pool shut down"));
			ab.findViewById(R.id.btnTrainNo).performClick();
			TestSite.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
			assertEquals("加载数据失败:网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
			// The failure toast comes with the progress dialog closed.
			assertFalse(ab.progressDialog.isShowing());
			// 保存 asks for the route's trains once more
			save(abc);
			// Saving shows the same toast a second time.
			TestSite.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("加载数据失败:网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSite.failRequests(null);
		}
	}
}
