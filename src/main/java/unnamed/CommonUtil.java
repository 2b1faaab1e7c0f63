/*
 * Holds the session cookie shared across the app and helpers that turn HTTP response streams into
 * bytes and text. It also shows the dialog that sends an expired session back to login.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommonUtil {
	
	static String TAG = "CommonUtil";
	
	public static String cookie = "";
	
	/**
	 * Copies the stream in 1 KB chunks until read returns -1. Any read error yields null rather
	 * than a partial buffer, and the caller keeps ownership of the stream, which is not closed
	 * here.
	 */
	public static ByteArrayOutputStream readStream(InputStream inStream) {
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return outStream;
	}
	
	public static String getCookie(){
		return cookie;
	}
	
	public static String toText(ByteArrayOutputStream stream){
		// Decodes with the platform default charset.
		return new String(stream.toByteArray());
	}
	
	public static void showReloginDialog(Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("离开的时间过长，请重新登陆")
		.setCancelable(false).setPositiveButton("确定", new ReloginClickListener(activity));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
