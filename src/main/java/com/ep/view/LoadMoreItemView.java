/*
 * Inflates the load-more layout into this row; loadMoreButton is public so the list that adds the
 * row can attach the click that fetches the next page.
 */
package com.ep.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ep.train.R;

/**
 * The last row of the contact list while more passengers remain; its button asks for the next
 * page.
 */
public class LoadMoreItemView extends LinearLayout {

	public Button loadMoreButton;

	public LoadMoreItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.load_more, this, true);
		loadMoreButton = (Button) findViewById(R.id.load_more);
	}
}
