/*
 * DateSlider calls it with the chosen Calendar. formatDateFor turns that into queryDate before
 * refreshViewsFor runs, so the redrawn form already works from the new date.
 */
package unnamed;

import com.ep.train.QueryTicketActivity;
import com.ep.view.datePicker.DateSlider;

import java.util.Calendar;

/**
 * Stores the picked date, formatted by the activity, as its query date, then redraws the
 * activity's views.
 */
public class TrainDateSetListener implements
		DateSlider.OnDateSetListener {

	final QueryTicketActivity activity;

	public TrainDateSetListener(QueryTicketActivity queryTicketActivity) {
		activity = queryTicketActivity;
	}

	@Override
	public void onDateSet(DateSlider view, Calendar selectedDate) {
		activity.queryDate = QueryTicketActivity.formatDateFor(activity, selectedDate);

		QueryTicketActivity.refreshViewsFor(activity);
	}
}
