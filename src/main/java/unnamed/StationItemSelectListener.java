/*
 * When a station row is tapped, writes that station's name into the search box and closes the
 * station list screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ep.train.StationListActivity;

/**
 * 处理用户点击站点列表某项的事件
 * 
 * 
 */
public class StationItemSelectListener implements
		AdapterView.OnItemClickListener {

	final StationListActivity stationListActivity;

	public StationItemSelectListener(StationListActivity activity) {
		this.stationListActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The item is looked up by position in the adapter's list, so the parent must be backed by
		// a StationListAdapter.
		StationInfo selected = (StationInfo) ((StationListAdapter) (parent
				.getAdapter())).getItems().get(position);

		StationListActivity.getSearchText(stationListActivity).setText(selected.name);
		stationListActivity.finish();
	}
	
}
