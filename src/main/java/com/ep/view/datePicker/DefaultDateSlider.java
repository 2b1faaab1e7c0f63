/*
 * Supplies the default dateslider layout to DateSlider and passes every other argument through
 * unchanged.
 */
package com.ep.view.datePicker;

import android.content.Context;

import com.ep.train.R;

import java.util.Calendar;

/**
 * The date slider with its default layout: one row of days.
 */
public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener listener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context, R.layout.dateslider, listener, initialTime, minTime,
				maxTime);
	}
}
