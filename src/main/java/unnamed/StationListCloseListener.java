/*
 * Closes the station list screen when the view it is attached to is clicked, without choosing a
 * station or touching the search box.
 */
package unnamed;

import android.view.View;

import com.ep.train.StationListActivity;

/**
 * 站点列表关闭按钮
 * 
 * 
 */
public class StationListCloseListener implements View.OnClickListener {

	final StationListActivity stationListActivity;

	public StationListCloseListener(StationListActivity activity) {
		this.stationListActivity = activity;
	}

	@Override
	public void onClick(View v) {
		stationListActivity.finish();
	}

}
