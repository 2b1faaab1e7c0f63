/*
 * When the station search box gains focus, switches it to its pressed background and opens its
 * suggestion list at once, without waiting for typing.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.ep.train.R;
import com.ep.train.StationListActivity;

/**
 * 处理站点输入框的焦点改变事件
 * 
 * 
 */
public class StationSearchFocusListener implements View.OnFocusChangeListener {

	final StationListActivity stationListActivity;

	public StationSearchFocusListener(StationListActivity activity) {
		this.stationListActivity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast requires that the listener be attached only to an AutoCompleteTextView. Losing
		// focus changes nothing.
		AutoCompleteTextView searchText = (AutoCompleteTextView) v;
		if (hasFocus) {
			searchText.setBackgroundResource(R.drawable.edittext_press);
			searchText.showDropDown();
		}
	}

}
