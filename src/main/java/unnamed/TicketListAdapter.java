/*
 * Backs the ticket ListView with a raw list of TicketConstants. getView reuses rows through
 * TicketViewHolder and fills in train number, stations, times and duration. It then builds the
 * seats-left line from ten seat classes through seatInfo, which asks ShowTicketListActivity
 * whether each class was requested and still has seats. An empty line turns the ticket's enabled
 * flag off, and that flag chooses dimmed or normal colors for every text and for the arrow image.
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
import com.ep.train.ShowTicketListActivity;

import java.util.ArrayList;

/**
 * The tickets a booking task has found. Only the seat classes the task asked for are shown, and a
 * ticket is enabled only while one of them still has seats.
 */
public class TicketListAdapter extends BaseAdapter {
	/**
	 * Untyped list; every entry must be a TicketConstants, because getView casts it without a
	 * check.
	 */
	private ArrayList items;

	private LayoutInflater inflater;
	final ShowTicketListActivity activity;

	public TicketListAdapter(ShowTicketListActivity activity, Context context,
			ArrayList items) {
		this.activity = activity;

		// Rows are inflated from the given context, while colors and drawables come from the
		// activity's resources.
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the ID, so an ID means a place in the list, not a particular ticket.
	 */
	public long getItemId(int position) {
		return position;
	}

	// "name:count " when the task asked for the class and it has seats, else ""
	private String seatInfo(String name, String count) {
		// Both tests must pass: a class that was asked for but is sold out adds nothing, and so
		// does a class with seats that was not asked for.
		if (ShowTicketListActivity.containsSeatClass(name)
				&& ShowTicketListActivity.isAvailableSeat(count)) {
			return name + ":" + count + " ";
		}
		return "";
	}

	/**
	 * Turns a color resource ID into a color value through the activity's resources.
	 */
	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder;
		View view = convertView;
		// First use inflates the layout and caches its eight views in a holder stored as the tag;
		// a recycled row reuses the holder and skips the findViewById lookups.
		if (view == null) {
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

		TicketConstants ticket = (TicketConstants) items.get(position);

		holder.trainNo.setText(ticket.trainCode);
		holder.trainFrom.setText(ticket.fromStation);
		holder.trainTo.setText(ticket.toStation);
		holder.trainTime.setText(ticket.departTime + "-" + ticket.arriveTime);
		holder.costTime.setText("历时:" + ticket.duration);

		String leftInfo = "";
		// Classes are appended in a fixed order from business seat to no seat. For example, if
		// only the hard sleeper (12 left) and the hard seat (30 left) were asked for, leftInfo
		// ends as the two names with ":12 " and ":30 ", including a trailing space.
		leftInfo += seatInfo(ticket.businessSeatName, ticket.businessSeatTickets);
		leftInfo += seatInfo(ticket.specialSeatName, ticket.specialSeatTickets);
		leftInfo += seatInfo(ticket.firstClassSeatName, ticket.firstClassSeatTickets);
		leftInfo += seatInfo(ticket.secondClassSeatName, ticket.secondClassSeatTickets);
		leftInfo += seatInfo(ticket.deluxeSoftSleeperName, ticket.deluxeSoftSleeperTickets);
		leftInfo += seatInfo(ticket.softSleeperName, ticket.softSleeperTickets);
		leftInfo += seatInfo(ticket.hardSleeperName, ticket.hardSleeperTickets);
		leftInfo += seatInfo(ticket.softSeatName, ticket.softSeatTickets);
		leftInfo += seatInfo(ticket.hardSeatName, ticket.hardSeatTickets);
		leftInfo += seatInfo(ticket.noSeatName, ticket.noSeatTickets);

		holder.ticketLeft.setText(leftInfo);

		// A ticket without seats in the asked classes can't be booked from this list;
		// onItemClick reads this flag.
		if (leftInfo.equals("")) {
			// The adapter never sets the flag back to true, so once a ticket is disabled it stays
			// dimmed on every later redraw.
			ticket.enabled = false;
		}

		// Both branches set every color and the arrow, because a recycled row still has the look
		// of the ticket it showed before.
		if (!ticket.enabled) {
			holder.trainNo.setTextColor(color(R.color.ticket_item_light));
			holder.trainFrom.setTextColor(color(R.color.ticket_item_light));
			holder.trainTo.setTextColor(color(R.color.ticket_item_light));
			holder.trainTime.setTextColor(color(R.color.ticket_item_light));
			holder.costTime.setTextColor(color(R.color.ticket_item_light));
			holder.ticketLeft.setTextColor(color(R.color.ticket_item_light));
			holder.costTimeLabel.setTextColor(color(R.color.ticket_item_light));
			holder.fromToArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_light));
		} else {
			holder.trainNo.setTextColor(color(R.color.ticket_item_train_no));
			holder.trainFrom.setTextColor(color(R.color.ticket_item_train_from));
			holder.trainTo.setTextColor(color(R.color.ticket_item_train_to));
			holder.trainTime.setTextColor(color(R.color.ticket_item_time));
			holder.costTime.setTextColor(color(R.color.ticket_item_time));
			holder.ticketLeft.setTextColor(color(R.color.ticket_item_train_left));
			holder.costTimeLabel.setTextColor(color(R.color.ticket_item_time));
			holder.fromToArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow));
		}

		return view;
	}

}
