/*
 * Container of ScrollLayout rows sharing one Calendar. onFinishInflate gives each row a
 * ScrollSyncListener with itself as source; a scroll sets the calendar and calls syncScrollers, as
 * does setTime with no source, and syncScrollers clamps the day, pushes it to every row and tells
 * the time listener. DateSlider sets the bounds and the listener before the first setTime.
 */
package com.ep.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

import unnamed.ScrollSyncListener;

/**
 * Holds the ScrollLayout rows of a date slider and the one day they all show. A scrolled row
 * writes its day here; syncScrollers keeps it inside the first and the last day and shows it on
 * every row.
 */
public class SliderContainer extends LinearLayout {

	public interface OnTimeChangeListener {
		void onTimeChange(Calendar calendar);
	}

	/**
	 * The one day every row shows; setTime copies millis into it, so a caller's Calendar is never
	 * held.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Calendar minTime;
	private Calendar maxTime;
	private OnTimeChangeListener onTimeChangeListener;

	public SliderContainer(Context context) {
		super(context);
	}

	public SliderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the live calendar, not a copy; DateSlider clones it before handing it out.
	 */
	public static Calendar getCalendar(SliderContainer container) {
		return container.calendar;
	}

	/**
	 * Clamps the day to the first and the last day, shows it on every row and tells the listener.
	 * The scrolled row is updated too, so a day past either end springs back.
	 */
	public static void syncScrollers(SliderContainer container, ScrollLayout source) {
		// Clamping happens before the day is shown, so no row ever displays a day outside the
		// bounds.
		container.clamp();
		long millis = container.calendar.getTimeInMillis();
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof ScrollLayout) {
				((ScrollLayout) child).setTime(millis);
			}
		}
		if (container.onTimeChangeListener != null) {
			// The listener receives the live calendar, not a copy.
			container.onTimeChangeListener.onTimeChange(container.calendar);
		}
	}

	private void clamp() {
		// The compare includes time of day, e.g. with a first day at 10:00 a day at 09:00 on the
		// same date becomes 10:00; a null bound is not checked.
		if (minTime != null && calendar.before(minTime)) {
			calendar.setTimeInMillis(minTime.getTimeInMillis());
		}
		if (maxTime != null && calendar.after(maxTime)) {
			calendar.setTimeInMillis(maxTime.getTimeInMillis());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollLayout) {
				ScrollLayout row = (ScrollLayout) child;
				// Each row gets its own listener that names it as the source.
				row.setOnScrollListener(new ScrollSyncListener(this, row));
			}
		}
	}

	public void setMinMax(Calendar min, Calendar max) {
		// Kept by reference; DateSlider passes its own clones.
		minTime = min;
		maxTime = max;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		onTimeChangeListener = listener;
	}

	public void setTime(Calendar time) {
		calendar.setTimeInMillis(time.getTimeInMillis());
		// No row scrolled, so there is no source row.
		syncScrollers(this, null);
	}
}
