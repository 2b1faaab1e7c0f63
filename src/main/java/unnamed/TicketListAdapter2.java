/*
 * Renders each train search result as a list row: train code, stations, times, duration, a
 * one-line summary of the seat classes that still have tickets, and a dimmed or normal colour
 * scheme depending on whether the train can be booked. Rows are recycled through a
 * TicketViewHolder cached in the view's tag. The adapter reads the list it was given without
 * copying, so changes to that list show after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ep.train.R;
import com.ep.train.TicketListActivity;

import java.util.ArrayList;

public class TicketListAdapter2 extends BaseAdapter {
	private ArrayList items;

	private LayoutInflater inflater;
	/**
	 * Used to resolve the colours and drawables for each row.
	 */
	final TicketListActivity activity;

	public TicketListAdapter2(TicketListActivity activity, Context context,
			ArrayList items) {
		this.activity = activity;

		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder;
		// 这个view为拿到的convertView
		View view = convertView;
		// Child views are looked up only when a row is first inflated. A recycled row gets its
		// holder back from the tag, which saves repeated findViewById calls.
		if (view == null) {
			// Passing null as the root means the layout params declared on the row's root element
			// are not applied.
			view = inflater.inflate(R.layout.ticket_item, null);
			holder = new TicketViewHolder();
			holder.trainNo = (TextView) view.findViewById(R.id.train_no);
			holder.trainFrom = (TextView) view.findViewById(R.id.train_from);
			holder.trainTo = (TextView) view.findViewById(R.id.train_to);
			holder.trainTime = (TextView) view.findViewById(R.id.train_time);
			holder.costTime = (TextView) view.findViewById(R.id.cost_time);
			holder.ticketLeft = (TextView) view.findViewById(R.id.ticket_left);
			holder.costTimeLabel = (TextView) view.findViewById(R.id.cost_time_lable);
			holder.fromToArrow = (ImageView) view.findViewById(R.id.from_to_arrow);
			view.setTag(holder);
		} else {
			holder = (TicketViewHolder) view.getTag();
		}

		// Every item must be a TicketConstants, or this cast fails.
		TicketConstants ticket = (TicketConstants) items.get(position);

		holder.trainNo.setText(ticket.trainCode);
		holder.trainFrom.setText(ticket.fromStation);
		holder.trainTo.setText(ticket.toStation);
		// Departure and arrival are joined with a hyphen, for example 08:00-12:30.
		holder.trainTime.setText(ticket.departTime + "-" + ticket.arriveTime);
		holder.costTime.setText("历时:" + ticket.duration);

		// Each seat class whose count passes TicketListActivity.hasValue adds name:count and a
		// space, in a fixed order from business seat down to no seat. If only the second-class and
		// no-seat counts pass, say 12 and 3, the text is <second-class name>:12 <no-seat name>:3
		// with a trailing space. If no class qualifies, the text is empty.
		String leftInfo = "";

		if (TicketListActivity.hasValue(ticket.businessSeatTickets)) {
			leftInfo += ticket.businessSeatName + ":" + ticket.businessSeatTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.specialSeatTickets)) {
			leftInfo += ticket.specialSeatName + ":" + ticket.specialSeatTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.firstClassSeatTickets)) {
			leftInfo += ticket.firstClassSeatName + ":" + ticket.firstClassSeatTickets
					+ " ";
		}

		if (TicketListActivity.hasValue(ticket.secondClassSeatTickets)) {
			leftInfo += ticket.secondClassSeatName + ":" + ticket.secondClassSeatTickets
					+ " ";
		}

		if (TicketListActivity.hasValue(ticket.deluxeSoftSleeperTickets)) {
			leftInfo += ticket.deluxeSoftSleeperName + ":" + ticket.deluxeSoftSleeperTickets
					+ " ";
		}

		if (TicketListActivity.hasValue(ticket.softSleeperTickets)) {
			leftInfo += ticket.softSleeperName + ":" + ticket.softSleeperTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.hardSleeperTickets)) {
			leftInfo += ticket.hardSleeperName + ":" + ticket.hardSleeperTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.softSeatTickets)) {
			leftInfo += ticket.softSeatName + ":" + ticket.softSeatTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.hardSeatTickets)) {
			leftInfo += ticket.hardSeatName + ":" + ticket.hardSeatTickets + " ";
		}

		if (TicketListActivity.hasValue(ticket.noSeatTickets)) {
			leftInfo += ticket.noSeatName + ":" + ticket.noSeatTickets + " ";
		}

		holder.ticketLeft.setText(leftInfo);

		// Both branches set every view's colour and the arrow image because recycled rows keep the
		// previous row's look. Setting them only for disabled trains would leave stale dim rows.
		if (!ticket.enabled) {
			holder.trainNo.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.trainFrom.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.trainTo.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.trainTime.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.costTime.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.ticketLeft.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.costTimeLabel.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_light));
			holder.fromToArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_light));
		}else {
			holder.trainNo.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_train_no));
			holder.trainFrom.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_train_from));
			holder.trainTo.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_train_to));
			holder.trainTime.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_time));
			holder.costTime.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_time));
			holder.ticketLeft.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_train_left));
			holder.costTimeLabel.setTextColor(TicketListActivity.getColorResOf(activity, R.color.ticket_item_time));
			holder.fromToArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow));
		}
		

		return view;
	}

}
