/*
 * Runs one train query off the UI thread and reports the result to the booking screen.
 * doInBackground sends the first request through doRequest, which stores any exception in error
 * instead of throwing. onPostExecute then passes the body to showResult on the UI thread, which
 * reads error first. An empty body shows a no-suitable-trains message and broadcasts the
 * activity's task id; a non-empty body is parsed into the activity's trainList.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ep.train.AutoBookActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoBookBroadcastTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final AutoBookActivity activity;
	/**
	 * Set only by doRequest; showResult reads it to tell a lost session apart from other failures.
	 */
	private Exception error;

	private AutoBookBroadcastTask(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	// The second argument is ignored.
	public AutoBookBroadcastTask(AutoBookActivity autoBookActivity,
			AutoBookBroadcastTask unused) {
		this(autoBookActivity);
	}

	protected ByteArrayOutputStream doRequest(BaseRequest... request) {
		ByteArrayOutputStream output = null;
		try {
			// Only request[0] is sent; with no arguments the index fails and is caught like any
			// other error, so output stays null.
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

					Intent intent = new Intent();
					// Receivers registered for this action get the activity's task id in the
					// isRouteOK extra.
					intent.setAction("android.intent.action.MY_RECEIVER");
					intent.putExtra("isRouteOK",
							AutoBookActivity.getTaskId(activity));
					activity.sendBroadcast(intent);
					AutoBookActivity.dismissProgress(activity);
				} else {
					try {
						// On a JSON parse failure, trainList keeps its previous value and only an
						// error toast is shown.
						activity.trainList = new JSONArray(output.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.getApplicationContext(), AutoBookActivity.resourceText(activity,
								R.string.loading_data_error), Toast.LENGTH_LONG).show();
					}
					AutoBookActivity.dismissProgress(activity);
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
