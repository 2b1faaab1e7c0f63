/*
 * Builds the station adapters off the UI thread, then attaches them on the UI thread. The
 * auto-complete adapter goes to the search box and the list adapter to the station list. After
 * that, the quick bar is initialised, linked to the list and made visible.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.ep.train.StationListActivity;

/**
 * 创建站点列表Adapter的异步任务
 * 
 * 
 */
public class StationLoadTask extends AsyncTask<Void, Void, StationAdapterHolder> {

	final StationListActivity stationListActivity;

	private StationLoadTask(StationListActivity activity) {
		this.stationListActivity = activity;
	}

	/**
	 * The second argument is ignored; it only separates this public constructor from the private
	 * one.
	 */
	public StationLoadTask(StationListActivity activity, StationLoadTask unused) {
		this(activity);
	}

	@Override
	protected StationAdapterHolder doInBackground(Void... params) {
		return this.buildStationAdapters(params);
	}

	@Override
	protected void onPostExecute(StationAdapterHolder listHolder) {
		this.applyStationAdapters(listHolder);
	}

	protected StationAdapterHolder buildStationAdapters(Void... params) {
		return new StationAdapterHolder(stationListActivity,
				stationListActivity.getApplicationContext());
	}

	protected void applyStationAdapters(StationAdapterHolder listHolder) {
		StationListActivity.getSearchText(stationListActivity).setAdapter(
				listHolder.autoCompleteAdapter);
		// A threshold of 1 starts suggestions after the first typed character.
		StationListActivity.getSearchText(stationListActivity).setThreshold(1);
		StationListActivity.getStationListView(stationListActivity).setAdapter(
				listHolder.listAdapter);
		StationListActivity.getStationListView(stationListActivity).requestFocus();
		StationListActivity.getQuickBar(stationListActivity).init(stationListActivity);
		StationListActivity.getQuickBar(stationListActivity).setListView(
				StationListActivity.getStationListView(stationListActivity));
		StationListActivity.getQuickBar(stationListActivity).setVisibility(View.VISIBLE);
	}
}
