package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.StationIndex;

/** J1: the LAUNCHER activity builds the station index from the shipped database, then opens the login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherBuildsStationIndexAndOpensLogin() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ep.train");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		android.app.Activity splash = (android.app.Activity) Robolectric
				.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("NJH", StationIndex.getInstance().getStation("南京").code);
		assertEquals("VAP", StationIndex.getInstance().getStation("北京").code);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, splash.isFinishing());
	}
}
