/*
 * When one ScrollLayout scrolls, the listener stores the new time in the container's calendar.
 * Then, in that order, it asks SliderContainer to sync the container's scrollers, passing the
 * layout that moved.
 */
package unnamed;

import com.ep.view.datePicker.ScrollLayout;
import com.ep.view.datePicker.SliderContainer;

public class ScrollSyncListener implements ScrollLayout.OnScrollListener {
	final SliderContainer container;
	private final ScrollLayout layout;
	
	public ScrollSyncListener(SliderContainer pContainer, ScrollLayout l){
		container = pContainer;
		layout = l;
	}
	
	@Override
	public void onScroll(long millis) {
		SliderContainer.getCalendar(container).setTimeInMillis(millis);
		SliderContainer.syncScrollers(container, layout);
	}

}
