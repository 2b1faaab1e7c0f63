/*
 * Fetches a passenger list in two kinds of round trip: doInBackground sends one BaseRequest and
 * keeps any failure in error, and onPostExecute reads the reply on the UI thread. If the request
 * went to the list page, the reply is HTML whose Struts token is stored on the activity, and a new
 * task is started for the first page. Otherwise the reply is a JSON page whose rows are appended
 * to activity.listParent while itemCount and pageIndex advance. All lasting results live in fields
 * of ContactManageActivity, not in the task.
 */
package unnamed;

import android.os.AsyncTask;

import com.ep.train.ContactManageActivity;
import com.ep.view.ContactItemView;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Loads the passenger list page for its Struts token, then the passengers page by page. Each
 * passenger becomes a ContactItemView in the activity's list.
 */
public class ListLoadTask extends
		AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {

	final ContactManageActivity activity;
	/**
	 * Written in doRequest on the background thread and read in showResult on the UI thread; null
	 * means the send returned without throwing.
	 */
	Exception error;
	/**
	 * Set per request so showResult, which gets only the bytes, knows whether to parse HTML or
	 * JSON.
	 */
	boolean isListPage;

	public ListLoadTask(ContactManageActivity contactManageActivity) {
		super();
		activity = contactManageActivity;
	}

	protected ByteArrayOutputStream doRequest(BaseRequest... request) {
		error = null;
		// The list page is the one request sent to initUsualPassenger12306; every other answer is
		// a page of passengers.
		isListPage = request[0].getUrl().contains("initUsualPassenger12306");
		ByteArrayOutputStream output = null;
		try {
			output = HttpUtils.sendRequest(request[0]);
		} catch (Exception e) {
			error = e;
		}
		return output;
	}

	protected void showResult(ByteArrayOutputStream output) {
		if (error != null) {
			if (error instanceof SessionException) {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				CommonUtil.showReloginDialog(activity);
			}
		} else if (output == null) {
			ContactManageActivity.showErrorOn(activity, "网络异常，请稍后重试");
		} else if (isListPage) {
			// The token is kept for the detail screen; the first page is asked for at once.
			activity.token = Jsoup.parse(output.toString())
					.select("input[name=org.apache.struts.taglib.html.TOKEN]")
					.val();
			// A fresh task is built because an AsyncTask instance can be executed only once, and
			// this one is already finishing.
			new ListLoadTask(activity).execute(new BaseRequest[] { ContactManageActivity
					.createPageRequest(activity, "POST") });
		} else {
			try {
				JSONObject page = new JSONObject(output.toString());
				int recordCount = page.getInt("recordCount");
				JSONArray rows = page.getJSONArray("rows");
				// Worked case: recordCount 25 and a page of 10 rows take itemCount from 0 to 10
				// and raise pageIndex by one; since 10 < 25, the load-more row is appended after
				// the new items.
				for (int i = 0; i < rows.length(); i++) {
					ContactItemView item = new ContactItemView(activity,
							rows.getJSONObject(i));
					item.setOnClickListener(activity);
					activity.listParent.addView(item);
					activity.itemCount++;
				}
				activity.pageIndex++;
				// The "load more" row stays last while passengers remain on the server.
				if (activity.itemCount < recordCount) {
					activity.listParent.addView(activity.loadMoreView);
				}
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// A missing recordCount or rows key, or a reply that is not JSON, throws a
				// JSONException and ends here.
				ContactManageActivity.showErrorOn(activity, "网络异常，请稍后重试");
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
