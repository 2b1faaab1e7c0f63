/*
 * Checks start-up: the LAUNCHER activity is found through the package manager instead of by name,
 * built with Robolectric, and the main looper is advanced 2 s so the splash's delayed work runs.
 * The station index and the database manager are process-wide singletons, so the second test
 * clears them by reflection to force a first start.
 */
package com.ep.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DatabaseManager;
import unnamed.StationIndex;

/** The LAUNCHER activity builds the station index from the shipped database, then opens the login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherBuildsStationIndexAndOpensLogin() throws Exception {
		// Looked up from the manifest, so the test follows whichever activity is declared as the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ep.train");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		android.app.Activity splash = (android.app.Activity) Robolectric
				.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();

		// Runs every main-looper task due within 2 s of the fake clock, including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Lookups by city name must return codes from the shipped database, proving the index was
		// built.
		assertEquals("NJH", StationIndex.getInstance().getStation("南京").code);
		assertEquals("VAP", StationIndex.getInstance().getStation("北京").code);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so it is not left on the back stack under the login.
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void failedStationQueryStillOpensLogin() throws Exception {
		// The station index and the database manager are built once a process: cleared, this start is a first one.
		Field index = StationIndex.class.getDeclaredField("uniinstance");
		Field manager = DatabaseManager.class.getDeclaredField("instance");
		index.setAccessible(true);
		manager.setAccessible(true);
		// Static fields: the target object is null and the new value is null.
		index.set(null, null);
		manager.set(null, null);
		// The copy of the shipped database is on record but gone, so the station query fails.
		SharedPreferences copies = RuntimeEnvironment.getApplication()
				.getSharedPreferences(DatabaseManager.class.toString(), 0);
		copies.edit().putInt("train_station_db_ver", 3).commit();
		new File("/data/data/com.ep.train/database/train_station_db").delete();
		try {
			android.app.Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(LoginActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Drops the record and the index built during this start, so other tests don't see the
			// state set here.
			copies.edit().clear().commit();
			index.set(null, null);
		}
	}
}
