/*
 * Gives activities a press-back-twice-to-exit behavior. The first back press shows a toast, sets a
 * shared pending flag and, unless exits are disabled, schedules the timer task two seconds later.
 * A second press while pending finishes the activity and ends the process.
 */
package com.ep.train;

import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseActivityTimerTask;

public class BaseActivity extends StatActivity {

    Timer exitTimer = new Timer();
    TimerTask exitTask = new BaseActivityTimerTask(BaseActivity.this);

    /**
     * Static, so every subclass instance shares both states.
     */
    private static Boolean exitPending = false;
    private static Boolean exitDisabled = false;

    public static void setExitDisabled(Boolean value) {
        exitDisabled = value;
    }

    public static void setExitPending(Boolean value) {
        exitPending = value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(BaseActivity.this, "再按一次后退键退出应用",
                        Toast.LENGTH_SHORT).show();
                if (!exitDisabled)
                    exitTimer.schedule(exitTask, 2000);
            } else {
                this.finish();
                System.exit(0);
            }
        }
        // Returns false for every key, back included.
        return false;
    }

    @Override
    protected void onDestroy() {
        exitTimer.cancel();
        super.onDestroy();
    }
}
