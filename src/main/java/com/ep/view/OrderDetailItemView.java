/*
 * Vertical stack of three text lines filled by setSeatInfo; the first line is larger than the
 * others.
 */
package com.ep.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SeatInfo;

/**
 * One seat of an order: passenger, car and seat, seat type, ticket type and price.
 */
public class OrderDetailItemView extends LinearLayout {

	private TextView nameView;
	private TextView seatView;
	private TextView typeView;

	public OrderDetailItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(10, 6, 10, 6);
		nameView = new TextView(context);
		nameView.setTextSize(16);
		addView(nameView);
		seatView = new TextView(context);
		addView(seatView);
		typeView = new TextView(context);
		addView(typeView);
	}

	public void setSeatInfo(SeatInfo seat) {
		nameView.setText(seat.passengerName);
		// e.g. car 05, seat 12A, second class gives "05车厢  12A  二等座".
		seatView.setText(seat.carNo + "车厢  " + seat.seatNo + "  " + seat.seatType);
		// Ticket type, then the price after the fixed label, e.g. "成人票  票价：100.0".
		typeView.setText(seat.ticketType + "  票价：" + seat.price);
	}
}
