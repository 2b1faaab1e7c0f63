/*
 * Closes the station list screen on any item click. Unlike StationItemSelectListener, it neither
 * reads the clicked item nor sets the search box.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ep.train.StationListActivity;

/**
 * 点击站点列表后finish().
 * 
 * 
 */
public class StationListDismissListener implements
		AdapterView.OnItemClickListener {

	final StationListActivity stationListActivity;

	public StationListDismissListener(StationListActivity activity) {
		this.stationListActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		stationListActivity.finish();
	}
}
