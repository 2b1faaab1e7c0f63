/*
 * Runs at startup. It opens the database and builds the station index only if the index has no
 * stations yet. Then it opens the login screen and closes the splash screen.
 */
package unnamed;

import android.content.Intent;

import com.ep.train.LoginActivity;
import com.ep.train.SplashActivity;

/**
 * 初始化站点数据后进入登录界面的任务类
 */
public class SplashToLoginTask implements Runnable {

	final SplashActivity splashActivity;

	public SplashToLoginTask(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void run() {
		DatabaseManager.init(splashActivity.getApplication());
		// The null check keeps a repeat run from rebuilding the index.
		if (StationIndex.getInstance().getStations() == null) {
			StationIndex.getInstance().build(StationDao.loadStations(),
					StationDao.countNonHotCities());
		}

		Intent intent = new Intent(splashActivity, LoginActivity.class);
		splashActivity.startActivity(intent);
		splashActivity.finish();
	}
}
