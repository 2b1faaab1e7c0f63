/*
 * Sends one BaseRequest in doInBackground and lets onPostExecute decide what the user sees. A
 * SessionException brings the relogin dialog, a null reply a network toast and an empty body a
 * no-trains toast. Otherwise the JSON array is parsed into activity.trainList and the train choice
 * dialog follows. The loading dialog is closed on every path except errors other than
 * SessionException.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ep.train.QueryTicketActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the train list off the UI thread, stores it in activity.trainList and shows the train
 * choices.
 */
public class TrainNoQueryTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {
	/**
	 * Written on the background thread in doRequest and read on the UI thread in showResult.
	 */
	private Exception error;
	final QueryTicketActivity activity;

	/**
	 * Private; outside code creates the task through the two-argument constructor.
	 */
	private TrainNoQueryTask(QueryTicketActivity queryTicketActivity) {
		activity = queryTicketActivity;
	}

	// The second argument is ignored.
	public TrainNoQueryTask(QueryTicketActivity queryTicketActivity,
			TrainNoQueryTask unused) {
		this(queryTicketActivity);
	}

	/**
	 * Runs on the background thread. Any exception is kept in error and null is returned, so
	 * showResult decides what the user sees.
	 */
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

		// For errors other than SessionException, nothing is shown and the loading dialog stays
		// open.
		if (error != null) {
			if (error instanceof SessionException) {
				QueryTicketActivity.dismissLoadingFor(activity);
				CommonUtil.showReloginDialog(activity);
			}
		} else {
			// A null output without an error means sendRequest itself returned null.
			if (output == null) {
				Toast.makeText(
						activity.getApplicationContext(),
						(QueryTicketActivity.getStringFor(activity,
								R.string.loading_data_error))
								+ ":"
								+ QueryTicketActivity.getStringFor(activity,
										R.string.net_error), Toast.LENGTH_LONG)
						.show();
				QueryTicketActivity.dismissLoadingFor(activity);
			} else {
				// An empty body means no train matched the conditions.
				if (output.size() == 0) {
					Toast.makeText(activity.getApplicationContext(),
							"暂无合适的列车,请修改条件！", Toast.LENGTH_LONG).show();
					QueryTicketActivity.dismissLoadingFor(activity);
				} else {
					// A body of "[]" is two bytes long, so it passes the empty check, parses to an
					// empty array and still reaches showTrainNoChoicesFor.
					try {
						// If parsing fails, trainList keeps its earlier value and the choices are
						// still shown.
						activity.trainList = new JSONArray(output.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The loading dialog is closed before the choices open, so the two dialogs
					// never show at once.
					QueryTicketActivity.dismissLoadingFor(activity);
					QueryTicketActivity.showTrainNoChoicesFor(activity);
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
