/*
 * A row that shows one day and its weekday. Buttons and swipes call scrollDays, which hands the
 * new time to the listener when there is one, so the container can clamp it and call setTime back
 * on every row; without a listener the row moves itself. onFinishInflate needs the day text and
 * both buttons in the inflated children.
 */
package com.ep.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ep.train.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One row of a date slider showing a day. The previous and next buttons, or a sideways swipe over
 * the row, move it one day and report the new time to the OnScrollListener.
 */
public class ScrollLayout extends LinearLayout implements View.OnClickListener {

	public interface OnScrollListener {
		void onScroll(long millis);
	}

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, since Sunday is 1 and Saturday is 7.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private OnScrollListener onScrollListener;
	/**
	 * Now until setTime is first called; scrollDays counts from this value.
	 */
	private long time = System.currentTimeMillis();
	private TextView dayText;
	/**
	 * X of the last finger down, kept until the finger lifts.
	 */
	private float downX;

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dayText = (TextView) findViewById(R.id.dateSliderDay);
		findViewById(R.id.dateSliderPrev).setOnClickListener(this);
		findViewById(R.id.dateSliderNext).setOnClickListener(this);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/**
	 * Shows the day of millis, e.g. "2013-01-05 周六".
	 */
	public void setTime(long millis) {
		time = millis;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dayText.setText(formatter.format(calendar.getTime()) + " 周"
				+ WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * Moves the row by the given number of days, -1 for the day before.
	 */
	private void scrollDays(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Calendar carries over month and year ends, e.g. January 31 plus 1 is February 1.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		// With a listener the row does not update itself; the container decides the final day,
		// which may be clamped.
		if (onScrollListener != null) {
			onScrollListener.onScroll(calendar.getTimeInMillis());
		} else {
			setTime(calendar.getTimeInMillis());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dateSliderPrev) {
			scrollDays(-1);
		} else if (v.getId() == R.id.dateSliderNext) {
			scrollDays(1);
		}
	}

	/**
	 * A swipe to the left shows the next day, a swipe to the right the day before.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Claiming the down event is what makes the matching up event reach this view.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// A move no wider than the touch slop counts as a tap and changes nothing, e.g. with a
			// slop of 16 px a 10 px drag does nothing.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dx < -slop) {
				scrollDays(1);
			} else if (dx > slop) {
				scrollDays(-1);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
