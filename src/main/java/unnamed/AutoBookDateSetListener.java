/*
 * When a date is picked in the slider, stores it on the booking screen as queryDate, formatted by
 * AutoBookActivity.formatDate. It then refreshes the screen's views so the new date shows.
 */
package unnamed;

import com.ep.train.AutoBookActivity;
import com.ep.view.datePicker.DateSlider;

import java.util.Calendar;

public class AutoBookDateSetListener implements
		DateSlider.OnDateSetListener {

	final AutoBookActivity activity;

	public AutoBookDateSetListener(AutoBookActivity autoBookActivity) {
		activity = autoBookActivity;
	}

	@Override
	public void onDateSet(DateSlider view, Calendar selectedDate) {
		activity.queryDate = AutoBookActivity.formatDate(activity, selectedDate);
		
		AutoBookActivity.updateViews(activity);
	}
}
