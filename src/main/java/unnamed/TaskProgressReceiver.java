/*
 * Applies task progress broadcasts to the task management screen. A broadcast may carry up to
 * three task ids, and each id from 1 to 5 marks that task with its own state label (indices 3, 1
 * and 7). An all-finished flag resets the start and stop buttons, clears autoQueryActive and
 * re-enables the interval bar. The query count updates the counter text.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ep.train.TaskManageActivity;

/**
 * 任务状态更新的广播接收器
 * 
 * 
 */
public class TaskProgressReceiver extends BroadcastReceiver {

	final TaskManageActivity taskActivity;

	private TaskProgressReceiver(TaskManageActivity activity) {
		this.taskActivity = activity;
	}

	public TaskProgressReceiver(TaskManageActivity activity, TaskProgressReceiver unused) {
		this(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Bundle getters return 0 for a missing key. A missing id therefore falls outside 1 to 5
		// and changes nothing, while a missing count is shown as 0.
		Bundle extras = intent.getExtras();
		// 获取状态数据
		int ticketFoundTaskId = extras.getInt("progress");
		extras.getInt("submit");
		int readyTaskId = extras.getInt("isset");
		// 获取线路状态
		int noTrainTaskId = extras.getInt("isRouteOK");
		long queryCount = extras.getLong("querycount");
		boolean isAllTaskFinished = extras.getBoolean("AllTaskFinished");
		// 刷新任务列表的状态
		if (TaskManageActivity.autoQueryActive && (ticketFoundTaskId > 0) && (ticketFoundTaskId < 6)) {
			TaskManageActivity.setTaskStateOf(taskActivity, ticketFoundTaskId,
					TaskManageActivity.getStateLabels()[3]);
		}
		// 检测所有任务是否完成，是则重置界面
		if (isAllTaskFinished) {
			TaskManageActivity.getStartButton(taskActivity).setText("开始刷票");
			TaskManageActivity.getStartButton(taskActivity).setEnabled(true);
			TaskManageActivity.getStopButton(taskActivity).setText("已停止");
			TaskManageActivity.getStopButton(taskActivity).setEnabled(false);
			TaskManageActivity.autoQueryActive = false;
			TaskManageActivity.getIntervalSeekBar(taskActivity).setEnabled(true);
		}
		// 根据数据刷新界面
		if ((readyTaskId > 0) && (readyTaskId < 6)) {
			TaskManageActivity.setTaskStateOf(taskActivity, readyTaskId, TaskManageActivity.getStateLabels()[1]);
		}
		if ((noTrainTaskId > 0) && (noTrainTaskId < 6)) {
			TaskManageActivity.setTaskStateOf(taskActivity, noTrainTaskId, TaskManageActivity.getStateLabels()[7]);
		}
		// A negative count is shown as an overflow message instead of a number.
		if (queryCount >= 0) {
			TaskManageActivity.getTaskCountView(taskActivity).setText(
					"本次任务累计完成刷票  " + String.valueOf(queryCount) + " 次!");
		} else {
			TaskManageActivity.getTaskCountView(taskActivity).setText("刷新次数溢出，显示错误！  :(");
		}
	}
}
