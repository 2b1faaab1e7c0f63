/*
 * Fetches a train list in the background. On the UI thread, it parses the list for the screen's
 * travel date, shows it through a TicketListAdapter2, and titles the screen with the date, route
 * and train count. Session loss shows the relogin dialog, and a missing response shows an error
 * toast. The loading bar is hidden in both outcomes that are not session loss.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ep.train.R;
import com.ep.train.TicketListActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 异步获取并解析车次数据的类
 * 
 * 
 */
public class TrainListLoadTask extends
		AsyncTask<BaseRequest, Integer, ByteArrayOutputStream> {

	final TicketListActivity ticketListActivity;
	/**
	 * Set only on failure and never cleared, so it holds the exception from this task's single
	 * send.
	 */
	private Exception error;

	private TrainListLoadTask(TicketListActivity activity) {
		this.ticketListActivity = activity;
	}

	public TrainListLoadTask(TicketListActivity activity, TrainListLoadTask unused) {
		this(activity);
	}

	@Override
	protected ByteArrayOutputStream doInBackground(BaseRequest... params) {
		return this.fetchTrainList(params);
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream response) {
		this.showTrainList(response);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Forwards to the base AsyncTask method, which has no visible effect, so progress is not
		// shown anywhere.
		this.updateProgress(values);
	};

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	protected ByteArrayOutputStream fetchTrainList(BaseRequest... params) {
		ByteArrayOutputStream stream = null;
		try {
			stream = HttpUtils.sendRequest(params[0]);
		} catch (Exception e) {
			error = e;
		}
		return stream;
	}

	protected void showTrainList(ByteArrayOutputStream stream) {
		// Other errors leave the stream null and are shown as a missing stream is, below.
		if (error instanceof SessionException) {
			// On session loss, the loading bar is left as it is and only the relogin dialog is
			// shown.
			CommonUtil.showReloginDialog(ticketListActivity);
		} else {
			// A null stream shows the load error and the network error in one
			// toast, then hides the loading bar.
			if (stream == null) {
				Toast.makeText(
						ticketListActivity.getApplicationContext(),
						TicketListActivity.getStringResOf(ticketListActivity,
								R.string.loading_data_error)
								+ ":"
								+ TicketListActivity.getStringResOf(ticketListActivity,
										R.string.net_error), Toast.LENGTH_LONG)
						.show();
				TicketListActivity.getLoadingBar(ticketListActivity).setVisibility(View.GONE);
			} else {
				// 解析车次数据
				TicketListParser parser = new TicketListParser();
				// The same list feeds the adapter and the train count in the title.
				ArrayList trainList = parser.parseTickets(stream,
						ticketListActivity.travelDate);
				TicketListAdapter2 adapter = new TicketListAdapter2(
						ticketListActivity, ticketListActivity
								.getApplicationContext(), trainList);

				TicketListActivity.getLoadingBar(ticketListActivity).setVisibility(View.GONE);
				TicketListActivity.getTicketListView(ticketListActivity).setAdapter(adapter);
				TicketListActivity.getTitleView(ticketListActivity).setText(
						ticketListActivity.travelDate + ","
								+ ticketListActivity.fromStation + "-"
								+ ticketListActivity.toStation + "," + "共"
								+ trainList.size() + "趟列车");
			}
		}
	}
}
