/*
 * Row view built from one JSON passenger row: the constructor shows the name and card number, and
 * toBundle copies five fields for the detail screen. getString throws JSONException for a missing
 * key, so both the constructor and toBundle fail on a row that lacks any field they read.
 */
package com.ep.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ep.train.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved passenger in the contact list: shows the name and the card number of one row of the
 * passenger page.
 */
public class ContactItemView extends LinearLayout {

	/**
	 * Kept so toBundle can read fields the row does not display.
	 */
	private JSONObject row;

	public ContactItemView(Context context, JSONObject row) throws JSONException {
		super(context);
		this.row = row;
		LayoutInflater.from(context).inflate(R.layout.contact_item, this, true);
		((TextView) findViewById(R.id.contact_item_name)).setText(row
				.getString("passenger_name"));
		((TextView) findViewById(R.id.contact_item_card)).setText(row
				.getString("passenger_id_no"));
	}

	/**
	 * The passenger as ContactDetailActivity reads it from its "data" extra.
	 */
	public Bundle toBundle() throws JSONException {
		Bundle bundle = new Bundle();
		bundle.putString("passenger_name", row.getString("passenger_name"));
		bundle.putString("passenger_id_type_code",
				row.getString("passenger_id_type_code"));
		bundle.putString("passenger_id_no", row.getString("passenger_id_no"));
		bundle.putString("mobile_no", row.getString("mobile_no"));
		bundle.putString("passenger_type", row.getString("passenger_type"));
		return bundle;
	}
}
