/*
 * Reads an order page with jsoup and copies its hidden form values onto the submit screen. It also
 * builds a fresh TicketOrder with one SeatInfo per seat row, and takes the trip details from the
 * first seat row alone.
 */
package unnamed;

import com.ep.train.SubmitSuccessActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrderPageParser2 extends HtmlPage {

	final SubmitSuccessActivity activity;

	public OrderPageParser2(SubmitSuccessActivity activity, String html) {
		super(html);
		this.activity = activity;
	}

	public String parseOrderForm() {
		// Only the first table on the page is read, and a page without a table throws here.
		Element table = document.getElementsByTag("table").get(0);

		String token = getInputValue("org.apache.struts.taglib.html.TOKEN", 0);
		String sequenceNo = getInputValue("sequence_no", 0);
		SubmitSuccessActivity.setBatchNo(activity, getInputValue("batch_no", 0));
		SubmitSuccessActivity.setCancelFlag(activity, getInputValue("orderRequest.cancel_flag", 0));

		SubmitSuccessActivity.setOrderInfo(activity, new TicketOrder());
		SubmitSuccessActivity.getOrderInfo(activity).setOrderInfo(sequenceNo, "", "", token, "");
		SubmitSuccessActivity.getOrderInfo(activity).seats = new ArrayList<SeatInfo>();

		Elements rowsOfTable = table.getElementsByTag("tr");
		Elements columnsOfRow;
		// Rows 0 and 1 and the last row are skipped, so a table of 5 rows gives seats from rows 2
		// and 3. Each seat row needs at least 12 cells.
		for (int i = 2; i < rowsOfTable.size() - 1; i++) {
			Element row = rowsOfTable.get(i);
			columnsOfRow = row.getElementsByTag("td");
			SeatInfo seatItem = new SeatInfo(columnsOfRow.get(0).text(),
					columnsOfRow.get(9).text(), columnsOfRow.get(10).text(),
					columnsOfRow.get(8).text(), columnsOfRow.get(6).text(),
					columnsOfRow.get(11).text(), 0);
			SubmitSuccessActivity.getOrderInfo(activity).seats.add(seatItem);
			String fromStation = columnsOfRow.get(4).getElementsByTag("p").get(0)
					.text();
			String startTime = columnsOfRow.get(4).getElementsByTag("p").get(1)
					.text();
			String toStation = columnsOfRow.get(5).getElementsByTag("p").get(0)
					.text();
			columnsOfRow.get(5).getElementsByTag("p").get(1).text();
			// Row 2 is the first seat row, so the order's trip info is set once, from that row.
			if (i == 2) {
				SubmitSuccessActivity.getOrderInfo(activity).setTripInfo(columnsOfRow.get(3).text(),
						startTime, fromStation, toStation, columnsOfRow.get(7).text(), 0);
			}
		}
		// 保存订单的标志位
		SubmitSuccessActivity.getOrderInfo(activity).saved = true;
		return table.text();
	}

	/**
	 * Returns the value of the index-th element whose name attribute matches. It returns an empty
	 * string when there are not that many, so an absent field never yields null.
	 */
	public String getInputValue(String name, int index) {
		Elements inputs = document.getElementsByAttributeValue("name", name);
		if (inputs.size() > index) {
			return inputs.get(index).val();
		}
		return "";
	}

}
