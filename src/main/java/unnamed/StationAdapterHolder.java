/*
 * Builds both station adapters together so one background task can hand them to the station list
 * screen. The auto-complete adapter is built from the index's table.
 */
package unnamed;

import android.content.Context;

import com.ep.train.R;
import com.ep.train.StationListActivity;

/**
 * 2个站点Adapter(自动完成的Adapter和StationListAdapter)的容器
 * 
 * 
 */
public class StationAdapterHolder {

	final StationListActivity stationListActivity;
	public ObjectArrayAdapter autoCompleteAdapter;
	public StationListAdapter listAdapter;

	public StationAdapterHolder(StationListActivity activity, Context context) {
		this.stationListActivity = activity;
		// Any failure is only logged, which leaves one or both adapter fields null for the caller.
		try {
			this.autoCompleteAdapter = new ObjectArrayAdapter(
					activity.getApplicationContext(),
					R.layout.auto_search_textview, StationIndex.getInstance()
							.getTable());
			this.listAdapter = new StationListAdapter(activity, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
