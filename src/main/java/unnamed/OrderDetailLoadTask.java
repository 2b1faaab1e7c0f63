/*
 * Parses an order page's HTML in the background, which stores the order on the submit screen.
 * Then, on the UI thread, it rebuilds the ticket info area with one detail view for the order
 * followed by one item view per seat. The table text returned by the parser reaches showTicketInfo
 * but is not displayed.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.ep.train.R;
import com.ep.train.SubmitSuccessActivity;
import com.ep.view.OrderDetailItemView;
import com.ep.view.OrderDetailView;

public class OrderDetailLoadTask extends AsyncTask<String, Void, String> {

	final SubmitSuccessActivity activity;

	private OrderDetailLoadTask(SubmitSuccessActivity activity) {
		this.activity = activity;
	}

	/**
	 * The second argument is ignored; it only gives this public constructor a signature distinct
	 * from the private one.
	 */
	public OrderDetailLoadTask(SubmitSuccessActivity activity, OrderDetailLoadTask unused) {
		this(activity);
	}

	@Override
	protected String doInBackground(String... params) {
		return this.parseOrderPage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showTicketInfo(result);
	}

	protected String parseOrderPage(String... params) {
		OrderPageParser2 parser = new OrderPageParser2(this.activity,
				params[0]);
		return parser.parseOrderForm();
	}

	@SuppressWarnings("deprecation")
	protected void showTicketInfo(String result) {
		LinearLayout rootView = (LinearLayout) activity
				.findViewById(R.id.ticket_info_parent);
		// Clearing first keeps a repeat load from stacking a second copy of the views.
		rootView.removeAllViews();

		OrderDetailView detailView = new OrderDetailView(activity);
		detailView.setData(SubmitSuccessActivity.getOrderInfo(activity));
		rootView.addView(detailView);
		for (int i = 0; i < SubmitSuccessActivity.getOrderInfo(activity).seats.size(); i++) {
			SeatInfo seatItem = (SeatInfo) SubmitSuccessActivity.getOrderInfo(activity).seats.get(i);
			OrderDetailItemView itemView = new OrderDetailItemView(activity);
			itemView.setSeatInfo(seatItem);
			rootView.addView(itemView);
		}
	}
}
