/*
 * Keeps TaskManageActivity.intervalValue in step with a seek bar and shows the value, in seconds,
 * in the interval state text. The value is recomputed on every progress change, even from other
 * bars. The text is refreshed only for the interval bar, on change, touch start and touch stop.
 */
package unnamed;

import android.widget.SeekBar;

import com.ep.train.R;
import com.ep.train.TaskManageActivity;

/**
 * 处理刷票时间间隔进度栏的事件
 * 
 * 
 */
public class TimeIntervalSeekListener implements SeekBar.OnSeekBarChangeListener {

	final TaskManageActivity taskActivity;

	public TimeIntervalSeekListener(TaskManageActivity activity) {
		this.taskActivity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Maps progress 0 to 100 linearly onto minQueryInterval to maxQueryInterval, using integer
		// division. For example, 5 to 30 at progress 50 gives 25*50/100+5 = 17.
		TaskManageActivity.intervalValue = (TaskManageActivity.maxQueryInterval - TaskManageActivity.minQueryInterval)
				* progress / 100 + TaskManageActivity.minQueryInterval;
		if (bar.getId() == R.id.seekBar_TimeInterval) {
			TaskManageActivity.getIntervalStateView(taskActivity).setText(
					"刷票时间间隔：" + TaskManageActivity.intervalValue + "s,出票时震动/响铃提醒");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

		// Touch start and stop only redisplay the stored value, so the text appears even if the
		// thumb never moves.
		if (bar.getId() == R.id.seekBar_TimeInterval) {

			TaskManageActivity.getIntervalStateView(taskActivity).setText(
					"刷票时间间隔：" + TaskManageActivity.intervalValue + "s,出票时震动/响铃提醒");
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.seekBar_TimeInterval) {
			TaskManageActivity.getIntervalStateView(taskActivity).setText(
					"刷票时间间隔：" + TaskManageActivity.intervalValue + "s,出票时震动/响铃提醒");
		}

	}
}
