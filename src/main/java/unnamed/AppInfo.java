/*
 * Caches this package's version code, version name and app label in static fields. loadAppInfo
 * must run first, and if it fails, the fields it has not reached yet keep their defaults.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ep.train.R;

public final class AppInfo {

	public static String appName;
	public static int versionCode = 0;
	public static String versionName = null;

	public static final void loadAppInfo(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			appName = context.getString(R.string.app_name);
		} catch (Exception e) {
		}
	}
}
