/*
 * Parses the order page held in HtmlPage's document into TicketOrder objects and draws each one as
 * an OrderDetailView. Each view holds one OrderDetailItemView per seat and a state label. Both tab
 * methods run the same parse and differ only in the label text, so which orders appear depends on
 * the HTML given to the constructor. Each order view carries its TicketOrder as its tag, and
 * onClick hands that order to SubmitSuccessActivity through the intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ep.train.OrderManageActivity;
import com.ep.train.SubmitSuccessActivity;
import com.ep.view.OrderDetailItemView;
import com.ep.view.OrderDetailView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Lists the orders of an order page in OrderManageActivity. Each order is a div.order with its
 * hidden inputs and one table laid out like the payOrder page (see OrderPageParser2). A click on an
 * order opens it in SubmitSuccessActivity, which offers pay and cancel only for status 0.
 */
public class OrderManageRenderer extends HtmlPage implements View.OnClickListener {

	final OrderManageActivity activity;

	public OrderManageRenderer(OrderManageActivity activity, String html) {
		super(html);
		this.activity = activity;
	}

	/**
	 * Unfinished orders: can still be paid or cancelled.
	 */
	public void renderDefaultTab() {
		showOrders("未完成");
	}

	/**
	 * Finished orders: shown for reading only.
	 */
	public void renderOtherTab() {
		showOrders("已完成");
	}

	private void showOrders(String stateText) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// Clearing first lets a tab be drawn again without the orders appearing twice.
		activity.listParent.removeAllViews();
		for (TicketOrder order : parseOrders()) {
			OrderDetailView itemView = new OrderDetailView(activity);
			itemView.setData(order);
			// seats holds the SeatInfo objects that parseOrders added, so the cast holds for lists
			// built here.
			for (Object seat : order.seats) {
				OrderDetailItemView seatView = new OrderDetailItemView(activity);
				seatView.setSeatInfo((SeatInfo) seat);
				itemView.addView(seatView);
			}
			TextView stateView = new TextView(activity);
			stateView.setText(stateText);
			itemView.addView(stateView);
			itemView.setTag(order);
			itemView.setOnClickListener(this);
			activity.listParent.addView(itemView);
		}
	}

	private List<TicketOrder> parseOrders() {
		List<TicketOrder> orders = new ArrayList<TicketOrder>();
		for (Element div : document.select("div.order")) {
			TicketOrder order = new TicketOrder();
			order.setOrderInfo(getInputValue(div, "sequence_no"), "", "",
					getInputValue(div, "org.apache.struts.taglib.html.TOKEN"), "");
			// When order_status is missing, getInputValue gives "" and parseInt throws a
			// NumberFormatException, which nothing here catches; the same status is given to every
			// seat of the order.
			int status = Integer.parseInt(getInputValue(div, "order_status"));
			// Only the first table of the div is read; a div with no table makes get(0) throw.
			Elements rowsOfTable = div.getElementsByTag("table").get(0)
					.getElementsByTag("tr");
			// As on the payOrder page: two header rows, one row per passenger, a summary row.
			for (int i = 2; i < rowsOfTable.size() - 1; i++) {
				// Worked case: a table of 5 rows gives i = 2 and 3, two passengers, while rows 0,
				// 1 and 4 are skipped. A table of 3 rows or fewer adds no seat.
				Elements columnsOfRow = rowsOfTable.get(i).getElementsByTag("td");
				order.addSeat(new SeatInfo(columnsOfRow.get(0).text(),
						columnsOfRow.get(9).text(), columnsOfRow.get(10).text(),
						columnsOfRow.get(8).text(), columnsOfRow.get(6).text(),
						columnsOfRow.get(11).text(), status));
				// Trip data comes from the first passenger row only; its cell 4 needs at least two
				// p elements and cell 5 at least one.
				if (i == 2) {
					Elements from = columnsOfRow.get(4).getElementsByTag("p");
					Elements to = columnsOfRow.get(5).getElementsByTag("p");
					order.setTripInfo(columnsOfRow.get(3).text(), from.get(1).text(),
							from.get(0).text(), to.get(0).text(),
							columnsOfRow.get(7).text(), status);
				}
			}
			orders.add(order);
		}
		return orders;
	}

	/**
	 * Elements.val() returns "" when no element carries that name.
	 */
	private String getInputValue(Element parent, String name) {
		return parent.getElementsByAttributeValue("name", name).val();
	}

	@Override
	public void onClick(View v) {
		// The tag was set in showOrders, so every view using this listener carries a TicketOrder.
		TicketOrder order = (TicketOrder) v.getTag();
		Intent intent = new Intent();
		intent.setClass(activity, SubmitSuccessActivity.class);
		order.writeToIntent(intent);
		activity.startActivity(intent);
	}
}
