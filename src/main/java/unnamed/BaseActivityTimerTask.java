/*
 * When its timer fires, clears the exit-pending flag and sets the exit-disabled flag through
 * BaseActivity's static setters.
 */
package unnamed;

import com.ep.train.BaseActivity;

import java.util.TimerTask;

public class BaseActivityTimerTask extends TimerTask {
	final BaseActivity activity;

	public BaseActivityTimerTask(BaseActivity baseActivity) {
		super();
		activity = baseActivity;
	}

	@Override
	public void run() {
		BaseActivity.setExitPending(false);
		BaseActivity.setExitDisabled(true);
	}
}
