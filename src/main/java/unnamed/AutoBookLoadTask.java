/*
 * Loads the train list for the booking screen on a background thread and shows it on the UI
 * thread. doInBackground sends the first request through doRequest, which keeps any exception in
 * error, and onPostExecute hands the body to showResult. Every outcome dismisses the progress
 * indicator. Only a body that parses as a JSON array is stored in trainList and then followed by
 * AutoBookActivity.updateTrainList.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ep.train.AutoBookActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoBookLoadTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {
	/**
	 * Written by doRequest on the worker thread and read afterwards by showResult.
	 */
	private Exception error;
	final AutoBookActivity activity;

	private AutoBookLoadTask(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	// The second argument is ignored.
	public AutoBookLoadTask(AutoBookActivity autoBookActivity,
			AutoBookLoadTask unused) {
		this(autoBookActivity);
	}

	protected ByteArrayOutputStream doRequest(BaseRequest... request) {
		ByteArrayOutputStream output = null;
		try {
			output = HttpUtils.sendRequest(request[0]);
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		return output;
	}

	protected void showResult(ByteArrayOutputStream output) {

		// Other errors leave the output null and are shown as a missing output is, below.
		if (error instanceof SessionException) {
			AutoBookActivity.dismissProgress(activity);
			CommonUtil.showReloginDialog(activity);
		} else {
			if (output == null) {
				Toast.makeText(
						activity.getApplicationContext(),
						(AutoBookActivity.resourceText(activity,
								R.string.loading_data_error))
								+ ":"
								+ AutoBookActivity.resourceText(activity,
										R.string.net_error), Toast.LENGTH_LONG)
						.show();
				AutoBookActivity.dismissProgress(activity);
			} else {
				if (output.size() == 0) {
					Toast.makeText(activity.getApplicationContext(),
							"暂无合适的列车,请修改条件！", Toast.LENGTH_LONG).show();
					// An empty body means no trains matched, and the list is not refreshed.
					AutoBookActivity.dismissProgress(activity);
				} else {
					try {
						activity.trainList = new JSONArray(output.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.getApplicationContext(), AutoBookActivity.resourceText(activity,
								R.string.loading_data_error), Toast.LENGTH_LONG).show();
						AutoBookActivity.dismissProgress(activity);
						// Returning here keeps updateTrainList from running when trainList was not
						// replaced.
						return;
					}
					AutoBookActivity.dismissProgress(activity);
					// Progress is dismissed before the list is redrawn from the new trainList.
					AutoBookActivity.updateTrainList(activity);
				}
			}
		}
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseRequest... request) {
		return doRequest(request);
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream output) {
		showResult(output);
	}
}
