/*
 * Dialog around a SliderContainer: onCreate inflates the layout given by the subclass, hooks the
 * container's time listener, sets the bounds, then the start day, and wires OK and Cancel to
 * listener classes that get this dialog. The container owns the current day; getTime hands out
 * copies, and onTimeChanged rewrites the title from it.
 */
package com.ep.view.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ep.train.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.DatePickerCancelListener;
import unnamed.DatePickerOkListener;
import unnamed.DatePickerTimeListener;

/**
 * Dialog for picking one day between a first and a last day, both included. The OK button hands
 * the day to onDateSetListener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	public OnDateSetListener onDateSetListener;
	/**
	 * Passed in by subclasses such as DefaultDateSlider; it must contain the title, container and
	 * button ids looked up in onCreate.
	 */
	private int layoutId;
	private Calendar initialTime;
	private Calendar minTime;
	private Calendar maxTime;
	private SliderContainer container;
	private TextView titleText;

	/**
	 * The calendars are copied, so the caller may pass the same object for the initial and the
	 * first day.
	 */
	public DateSlider(Context context, int layoutId, OnDateSetListener listener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		this.layoutId = layoutId;
		this.onDateSetListener = listener;
		this.initialTime = (Calendar) initialTime.clone();
		this.minTime = (Calendar) minTime.clone();
		this.maxTime = (Calendar) maxTime.clone();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		titleText = (TextView) findViewById(R.id.dateSliderTitle);
		container = (SliderContainer) findViewById(R.id.dateSliderContainer);
		container.setOnTimeChangeListener(new DatePickerTimeListener(this));
		// Bounds go in before the start day, so setTime already clamps it, e.g. a start before the
		// first day shows the first day.
		container.setMinMax(minTime, maxTime);
		container.setTime(initialTime);

		((Button) findViewById(R.id.dateSliderOkButton))
				.setOnClickListener(new DatePickerOkListener(this));
		((Button) findViewById(R.id.dateSliderCancelButton))
				.setOnClickListener(new DatePickerCancelListener(this));
	}

	/**
	 * A copy of the day now shown.
	 */
	public Calendar getTime() {
		// A clone, so a caller that changes it cannot move the day the container holds.
		return (Calendar) SliderContainer.getCalendar(container).clone();
	}

	public void onTimeChanged() {
		// null before onCreate has run; the title line gets the day as e.g. "2013年01月05日".
		if (titleText != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			titleText.setText(formatter.format(getTime().getTime()));
		}
	}
}
