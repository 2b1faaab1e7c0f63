/*
 * Fetches version info in the background and applies it on the UI thread. doInBackground sends the
 * given BaseRequest through HttpUtils and returns the raw response bytes, or null on any
 * exception. onPostExecute then parses those bytes as JSON into the shared UpdateChecker. A
 * verCode newer than AppInfo.versionCode triggers the updater's notification; otherwise a dialog
 * appears only when the check was forced.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新版本信息
 */
class CheckVersionTask extends AsyncTask {
	final UpdateChecker updater;

	CheckVersionTask(UpdateChecker updater) {
		this.updater = updater;
	}

	protected ByteArrayOutputStream fetchVersion(BaseRequest... requests){
		ByteArrayOutputStream ret = null;
		
		try {
			// Only the first request is sent; any exception leaves ret null, which applyVersion
			// treats as a network failure.
			ret = HttpUtils.sendByMethod(requests[0]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return ret;
	}
	
	protected void applyVersion(ByteArrayOutputStream ret) {
		if (ret != null) {
			try {
				JSONObject object = new JSONObject(ret.toString());
				this.updater.setLatestVersionCode(object.getInt("verCode"));
				this.updater.setVersion(object.getString("verName"));
				this.updater.fileSize = object.getInt("filesize");
				this.updater.updateUrl = object.getString("apkUrl");
				this.updater.updateMessage = object.getString("info");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs even if JSON parsing stopped partway, so it compares whatever version code the
			// updater already holds.
			if (updater.getLatestVersionCode() > AppInfo.versionCode) {
				updater.showNotification();
			} else {
				if (this.updater.forced) {
				
					AlertDialog dlg = new AlertDialog.Builder(this.updater.context)
							.setTitle("已是最新版本").setNegativeButton("取消", null).create();
                    dlg.show();

				}
			}

			try {
				ret.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (this.updater.forced) {
			new AlertDialog.Builder(this.updater.context)
					.setTitle("网络异常，请稍后重试").setNegativeButton("取消", null).create().show();
		}
	}

    
	@Override
	protected Object doInBackground(Object... params) {
		return this.fetchVersion((BaseRequest) params[0]);
	}

	
	@Override
	protected void onPostExecute(Object result) {
		applyVersion((ByteArrayOutputStream) result);
	}

}
