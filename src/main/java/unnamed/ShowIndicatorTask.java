/*
 * Makes the bar's indicator view visible when run. Because it changes a view, it has to run on the
 * UI thread, for example posted through a Handler.
 */
package unnamed;

import android.view.View;

import com.ep.train.QuickAlphabeticBar;

/**
 * Shows the quick bar's indicator letter in the middle of the screen.
 */
public class ShowIndicatorTask implements Runnable {
	final QuickAlphabeticBar bar;

	public ShowIndicatorTask(QuickAlphabeticBar quickBar) {
		bar = quickBar;
	}

	@Override
	public void run() {
		QuickAlphabeticBar.getIndicatorText(bar).setVisibility(View.VISIBLE);
	}
}
