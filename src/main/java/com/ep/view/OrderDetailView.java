/*
 * Vertical stack of four text lines, created by addLine in the order they appear on screen and
 * sized from 18 down to 14; setData fills all four from one TicketOrder.
 */
package com.ep.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TicketOrder;

/**
 * The trip part of an order: train and date, stations, departure time and order number. The seat
 * rows (OrderDetailItemView) are added after it by the screen that shows the order.
 */
public class OrderDetailView extends LinearLayout {

	private TextView trainView;
	private TextView stationView;
	private TextView timeView;
	private TextView orderNoView;

	public OrderDetailView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(10, 10, 10, 10);
		trainView = addLine(context, 18);
		stationView = addLine(context, 16);
		timeView = addLine(context, 14);
		orderNoView = addLine(context, 14);
	}

	/**
	 * Each line is added to this view before it is returned, so the call order in the constructor
	 * is the order on screen.
	 */
	private TextView addLine(Context context, int textSize) {
		TextView line = new TextView(context);
		line.setTextSize(textSize);
		addView(line);
		return line;
	}

	public void setData(TicketOrder order) {
		// e.g. train G1 on 2013-01-05 reads "G1次  2013-01-05".
		trainView.setText(order.trainNo + "次  " + order.date);
		stationView.setText(order.fromStation + " - " + order.toStation);
		timeView.setText("发车时间：" + order.time);
		orderNoView.setText("订单号：" + order.orderNo);
	}
}
