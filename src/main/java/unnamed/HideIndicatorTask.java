/*
 * Runnable that sets the indicator text of one QuickAlphabeticBar to INVISIBLE when it runs.
 */
package unnamed;

import android.view.View;

import com.ep.train.QuickAlphabeticBar;

/**
 * Hides the quick bar's indicator letter again.
 */
public class HideIndicatorTask implements Runnable {
	final QuickAlphabeticBar bar;

	public HideIndicatorTask(QuickAlphabeticBar quickBar) {
		bar = quickBar;
	}

	@Override
	public void run() {
		QuickAlphabeticBar.getIndicatorText(bar).setVisibility(View.INVISIBLE);
	}
}
