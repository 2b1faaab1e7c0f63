/*
 * Shows a station list with a search box and an alphabetic quick bar, filled by an asynchronous
 * task started in onCreate. On pause, the text in the search box is looked up in the shared
 * station index. A match is written into the static departure or arrival station of
 * QueryTicketActivity or AutoBookActivity, depending on which caller flags were set in the extras.
 */
package com.ep.train;

import android.os.Bundle;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatActivity;

import unnamed.StationInfo;
import unnamed.StationIndex;
import unnamed.StationItemSelectListener;
import unnamed.StationListCloseListener;
import unnamed.StationListDismissListener;
import unnamed.StationLoadTask;
import unnamed.StationSearchFocusListener;

public class StationListActivity extends StatActivity {
	private ListView stationListView;
	private AutoCompleteTextView searchText;
	private QuickAlphabeticBar quickBar;
	private int queryFlag;
	private int autoBookFlag;
	/**
	 * Static accessors let code holding this activity reach its private views.
	 */
	public static AutoCompleteTextView getSearchText(StationListActivity act) {
		return act.searchText;
	}
	public static ListView getStationListView(StationListActivity act) {
		return act.stationListView;
	}
	public static QuickAlphabeticBar getQuickBar(StationListActivity act) {
		return act.quickBar;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.station_list);
		stationListView = (ListView) findViewById(R.id.listView_station_list);
		searchText = (AutoCompleteTextView) findViewById(R.id.auto_search_text);
		quickBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setOnClickListener(new StationListCloseListener(this));

		stationListView.setOnItemClickListener(new StationItemSelectListener(this));
		searchText.setOnItemClickListener(new StationListDismissListener(this));
		searchText.setOnFocusChangeListener(new StationSearchFocusListener(this));

		// A missing key reads as 0, which onPause ignores; QueryTicketActivity sets only its own
		// key, 1 for departure or 2 for arrival.
		queryFlag = getIntent().getExtras().getInt("QueryTicketActivity");
		autoBookFlag = getIntent().getExtras().getInt("AutoBookActivity");
		new StationLoadTask(this, null).execute();
	}

	@Override
	public void onPause() {

		// Only the search box text is looked up; text with no matching station leaves both
		// callers' stations unchanged.
		String key = StationListActivity.getSearchText(this).getText().toString();
		StationInfo station = StationIndex.getInstance().getStation(key);
		if (station != null) {
			switch (queryFlag) {
			case 1:
				QueryTicketActivity.fromStation = station;
				break;
			case 2:
				QueryTicketActivity.toStation = station;
				break;
			default:
				break;
			}
			// Both switches run independently, so if both flags are set, both activities are
			// updated.
			switch (autoBookFlag) {
			case 1:
				AutoBookActivity.fromStation = station;
				break;
			case 2:
				AutoBookActivity.toStation = station;
				break;
			default:
				break;
			}
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}


}
