/*
 * Builds a checkbox list from one of two fixed option sets, train classes when the launch extra
 * menuType equals "trainClass" and seat types otherwise, and on the confirm button shows a dialog
 * listing the checked options one per line.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.TicketConstants;

public class TicketTypeActivity extends StatActivity implements View.OnClickListener {

	private List checkBoxes = new ArrayList();
	TicketConstants ticketInfo = new TicketConstants();

	@Override
	public void onClick(View v) {
		String message = "";
		for (Iterator it = checkBoxes.iterator(); it.hasNext();) {
			CheckBox cb = (CheckBox) it.next();
			if (cb.isChecked()) {
				message += cb.getText() + "\n";
			}
			cb.getText();
		}
		// An empty message means no box was checked, so a prompt replaces it.
		if ("".equals(message)) {
			message = "您还没选呢！";
		}
		new AlertDialog.Builder(TicketTypeActivity.this).setMessage(message)
				.setPositiveButton("关闭", null).show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String seatType[];
		Bundle extras = getIntent().getExtras();
		String menuType = (String) extras.getCharSequence("menuType");
		// Calling equals on the literal also covers a missing menuType, which yields null and
		// falls through to the seat list.
		if ("trainClass".equals(menuType)) {
			seatType = new String[] { "动车", "Z字头", "T字头", "K字头", "其他" };
		} else {
			seatType = new String[] { "商务座", "特等座", "一等座", "二等座", "高级软卧",
					"软卧", "硬卧", "软座", "硬座", "无座" };
		}
		super.onCreate(savedInstanceState);
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ticket_type, null);
		// addView(cb, t) inserts each box at position t, so the boxes keep array order ahead of
		// the layout's existing children, and checkBoxes holds them in that same order for
		// onClick.
		for (int t = 0; t < seatType.length; t++) {
			CheckBox cb = (CheckBox) getLayoutInflater().inflate(
					R.layout.checkbox, null);
			checkBoxes.add(cb);
			cb.setText(seatType[t]);
			view.addView(cb, t);
		}
		setContentView(view);
		((Button) this.findViewById(R.id.btn_tickettype_confirm))
				.setOnClickListener(this);
	}
}
