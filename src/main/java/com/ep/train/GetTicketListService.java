/*
 * Polls for left tickets on a background thread until every active task has found some, then stops
 * itself. onCreate starts the thread and onDestroy clears running and interrupts it; run sweeps
 * tasks 1 to 5, sends one request per active task that has no tickets yet through queryTask, then
 * sleeps for the interval. Task criteria, active flags, interval and result caches all live in
 * TaskManageActivity's static fields, which this thread reads and writes without any locking.
 * Results reach the screen only through broadcasts that carry the found task id, the query count
 * and an all-finished flag.
 */
package com.ep.train;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import unnamed.HttpUtils;
import unnamed.LeftTicketRequest;
import unnamed.SessionException;
import unnamed.TicketConstants;
import unnamed.TicketListParser;

/**
 * Background polling of the booking tasks, started and stopped by TaskManageActivity. Every
 * TaskManageActivity.intervalValue seconds it asks for the left tickets of each task marked in
 * taskActive, keeps the tickets of the task's train and seat classes that still have seats, puts
 * them in the task's ticketCache and tells TaskManageActivity through MY_RECEIVER broadcasts.
 */
public class GetTicketListService extends Service implements Runnable {

	private Thread pollThread;
	/**
	 * Volatile because onDestroy clears it on the main thread while the poll thread reads it;
	 * queryTask also clears it on the poll thread after a session error.
	 */
	private volatile boolean running = false;
	/**
	 * Counts every request that ended without a SessionException, including those with no reply
	 * stream; it starts at 0 with each new service instance.
	 */
	private long queryCount = 0;
	/**
	 * Tasks that found tickets in this run, indexed by task id - 1; they are not polled again.
	 */
	private boolean[] ticketFound = new boolean[5];

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		pollThread = new Thread(this);
		pollThread.start();
	}

	@Override
	public void onDestroy() {
		running = false;
		// The interrupt wakes the thread from its sleep so it leaves at once; with only the flag
		// it would wait up to a full interval before noticing.
		pollThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void run() {
		while (running) {
			// Task ids run 1 to 5 and index the arrays at id - 1; the running check ends a sweep
			// midway once a session error has stopped polling.
			for (int i = 1; i < 6 && running; i++) {
				if (TaskManageActivity.taskActive[i - 1] && !ticketFound[i - 1]) {
					queryTask(i);
				}
			}
			// Reached after onDestroy or after a session error in queryTask, which has already
			// sent its own final broadcast.
			if (!running) {
				break;
			}
			// Also true when no task is active at all: the first sweep queries nothing and the
			// service stops right away.
			if (!hasPendingTask()) {
				// Every task has its tickets: the screen resets its buttons.
				sendProgress(0, true);
				running = false;
				stopSelf();
				break;
			}
			try {
				// Seconds to milliseconds, e.g. an interval of 5 sleeps 5000 ms; the long literal
				// keeps a large interval from overflowing int.
				Thread.sleep(TaskManageActivity.intervalValue * 1000L);
			} catch (InterruptedException e) {
				// Only an interrupt from onDestroy lands here; leaving the loop ends the thread.
				break;
			}
		}
	}

	private boolean hasPendingTask() {
		for (int i = 0; i < 5; i++) {
			if (TaskManageActivity.taskActive[i] && !ticketFound[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any id other than 1 to 4 falls through to task 5.
	 */
	private Bundle getTaskBundle(int taskId) {
		switch (taskId) {
		case 1:
			return TaskManageActivity.task1Extras;
		case 2:
			return TaskManageActivity.task2Extras;
		case 3:
			return TaskManageActivity.task3Extras;
		case 4:
			return TaskManageActivity.task4Extras;
		default:
			return TaskManageActivity.task5Extras;
		}
	}

	/**
	 * An id outside 1 to 5 changes nothing; otherwise the whole cache of the task is replaced by
	 * the new list.
	 */
	private void setTicketCache(int taskId, ArrayList tickets) {
		switch (taskId) {
		case 1:
			TaskManageActivity.ticketCache1 = tickets;
			break;
		case 2:
			TaskManageActivity.ticketCache2 = tickets;
			break;
		case 3:
			TaskManageActivity.ticketCache3 = tickets;
			break;
		case 4:
			TaskManageActivity.ticketCache4 = tickets;
			break;
		case 5:
			TaskManageActivity.ticketCache5 = tickets;
			break;
		}
	}

	/**
	 * One left-ticket query for one task. A SessionException ends the polling as when every task is
	 * done: nothing more can be asked until the user logs in again.
	 */
	private void queryTask(int taskId) {
		Bundle extras = getTaskBundle(taskId);
		LeftTicketRequest request = new LeftTicketRequest();
		request.buildBody(extras);
		ByteArrayOutputStream stream;
		try {
			stream = HttpUtils.sendRequest(request);
		} catch (SessionException e) {
			sendProgress(0, true);
			running = false;
			stopSelf();
			return;
		}
		// Counted even when no reply stream came back.
		queryCount++;
		// Stays 0 when there is no reply or no wanted ticket, so the broadcast then only reports
		// the new query count.
		int progress = 0;
		if (stream != null) {
			// The task's date goes to the parser along with the reply.
			ArrayList tickets = new TicketListParser().parseTickets(stream,
					extras.getString("date"));
			ArrayList found = new ArrayList();
			for (Object o : tickets) {
				TicketConstants ticket = (TicketConstants) o;
				if (isWanted(ticket, extras.getString("train_no"),
						extras.getStringArrayList("seatClass"))) {
					found.add(ticket);
				}
			}
			// From here on ticketFound keeps this task out of later sweeps and out of
			// hasPendingTask, so its cache is not overwritten.
			if (found.size() > 0) {
				ticketFound[taskId - 1] = true;
				setTicketCache(taskId, found);
				showNotification(taskId, extras);
				progress = taskId;
			}
		}
		// Sent after every query, so the screen gets one broadcast per request.
		sendProgress(progress, false);
	}

	/**
	 * A bookable ticket of the task's train (an empty train_no means any train) with seats in one
	 * of the task's seat classes (null means any class).
	 */
	private boolean isWanted(TicketConstants ticket, String trainNo,
			ArrayList seatClasses) {
		if (!ticket.enabled) {
			return false;
		}
		if (!trainNo.equals("") && !trainNo.equals(ticket.trainNo)) {
			return false;
		}
		// The first seat class with seats ends the test; a ticket needs just one matching class,
		// e.g. only second class with seats left when second class is wanted.
		return hasSeat(seatClasses, ticket.businessSeatName, ticket.businessSeatTickets)
				|| hasSeat(seatClasses, ticket.specialSeatName, ticket.specialSeatTickets)
				|| hasSeat(seatClasses, ticket.firstClassSeatName, ticket.firstClassSeatTickets)
				|| hasSeat(seatClasses, ticket.secondClassSeatName, ticket.secondClassSeatTickets)
				|| hasSeat(seatClasses, ticket.deluxeSoftSleeperName, ticket.deluxeSoftSleeperTickets)
				|| hasSeat(seatClasses, ticket.softSleeperName, ticket.softSleeperTickets)
				|| hasSeat(seatClasses, ticket.hardSleeperName, ticket.hardSleeperTickets)
				|| hasSeat(seatClasses, ticket.softSeatName, ticket.softSeatTickets)
				|| hasSeat(seatClasses, ticket.hardSeatName, ticket.hardSeatTickets)
				|| hasSeat(seatClasses, ticket.noSeatName, ticket.noSeatTickets);
	}

	private boolean hasSeat(ArrayList seatClasses, String seatClass, String seats) {
		// A class not in the list fails before the seat count is looked at;
		// ShowTicketListActivity.isAvailableSeat decides whether the count string means seats are
		// left.
		return (seatClasses == null || seatClasses.contains(seatClass))
				&& ShowTicketListActivity.isAvailableSeat(seats);
	}

	/**
	 * progress is the id of a task that found tickets (0 for none); querycount counts the queries
	 * of this run.
	 */
	private void sendProgress(int progress, boolean allTaskFinished) {
		Intent intent = new Intent();
		// The receiver must listen for this action, and the extra keys below are what it reads.
		intent.setAction("android.intent.action.MY_RECEIVER");
		intent.putExtra("progress", progress);
		intent.putExtra("querycount", queryCount);
		intent.putExtra("AllTaskFinished", allTaskFinished);
		sendBroadcast(intent);
	}

	private void showNotification(int taskId, Bundle extras) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String text = "任务" + taskId + "已有票：" + extras.getString("from_name")
				+ " 到 " + extras.getString("to_name") + " "
				+ extras.getString("date");
		// Icon, status-bar ticker text and the time shown on the notification.
		Notification notification = new Notification(R.drawable.logo, text,
				System.currentTimeMillis());
		// 不启动activity
		Intent notificationIntent = new Intent();
		notification.contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// One notification per task, replaced when the same task finds tickets again.
		notificationManager.notify(taskId, notification);
	}
}
