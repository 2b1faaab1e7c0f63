/*
 * Reads the order confirmation HTML from the inherited document and copies what later requests
 * need into the activity. It takes the second row of the first table as seat cells and the option
 * lists of the first passenger's seat, ticket and card-type selects. It builds requestParams from
 * hidden inputs and seatParams from the activity's trainInfo. The order task calls parseOrderPage
 * on the confirm-passenger reply, and the receiver's queue and payment steps send the lists it
 * leaves behind.
 */
package unnamed;

import com.ep.train.OrderCommitActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrderPageParser extends HtmlPage {

    final OrderCommitActivity activity;

    public OrderPageParser(OrderCommitActivity ctx,ByteArrayOutputStream out){
        super(out);
        this.activity = ctx;
    }

    public boolean parseOrderPage(){

        Elements tables = document.getElementsByTag("table");

        // A page with no table is treated as a busy reply: the progress dialog closes, an error
        // shows, and false tells the task not to broadcast.
        if(tables.size() == 0 ){
            activity.progressDialog.dismiss();
            String backMsg = OrderCommitActivity.resStringFor(activity,R.string.system_busy);
            OrderCommitActivity.showSubmitErrorDialogFor(this.activity,backMsg);
            return false;
        }

        Element table = tables.get(0);

        Elements trs = table.getElementsByTag("tr");

        // The seat cells sit in the second row, so the first table needs at least two rows or
        // get(1) throws.
        Element tr2nd = trs.get(1);

        Elements tds = tr2nd.getElementsByTag("td");

        activity.seatCells = new ArrayList<String>();

        for(Element td :tds){
            activity.seatCells.add(td.text());
        }

        //席别
        Element passenger1seat = document.getElementById("passenger_1_seat");
        // getElementById returns null when the element is absent, so the page must carry all three
        // passenger_1 selects.
        Elements ops = passenger1seat.getElementsByTag("option");
        activity.seatList = new ArrayList<PassengerOption>();

        for(Element op :ops){
            PassengerOption option = new PassengerOption(activity);
            // The value comes from the first element within the option, the option itself
            // included, that has a value attribute.
            option.value = op.getElementsByAttribute("value").val();
            option.label = op.text();
            // A label is widened to the first seat cell that starts with it, e.g. option "Hard"
            // with cells "Soft 3", "Hard 12" becomes "Hard 12"; with no match the option text
            // stays.
            for(String cell : activity.seatCells){
                if(cell.startsWith(option.label)){
                    option.label = cell;
                    break;
                }
            }
            activity.seatList.add(option);
        }

        //票种
        Element passenger1ticket = document.getElementById("passenger_1_ticket");
        ops = passenger1ticket.getElementsByTag("option");
        activity.ticketList = new ArrayList<PassengerOption>();

        for(Element op :ops){
            PassengerOption option = new PassengerOption(activity);
            option.value = op.getElementsByAttribute("value").val();
            option.label = op.text();
            activity.ticketList.add(option);
        }

        //证件类型
        Element passenger1card = document.getElementById("passenger_1_cardtype");
        ops = passenger1card.getElementsByTag("option");
        activity.cardTypeList = new ArrayList<PassengerOption>();

        for(Element op :ops){
            PassengerOption option = new PassengerOption(activity);
            option.value = op.getElementsByAttribute("value").val();
            option.label = op.text();
            activity.cardTypeList.add(option);
        }

        // requestParams is rebuilt on each parse; the receiver later appends orderSequence_no to
        // this same list before payment.
        activity.requestParams = new ArrayList<NameValuePair>();
        activity.requestParams.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN",this.getInputValue("org.apache.struts.taglib.html.TOKEN")));
        // leftTicketStr is read once and used in both parameter lists.
        String leftTickStr = getInputValue("leftTicketStr");
        activity.requestParams.add(new BasicNameValuePair("leftTicketStr",leftTickStr));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.train_date",getInputValue("orderRequest.train_date")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.train_no",getInputValue("orderRequest.train_no")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.station_train_code",getInputValue("orderRequest.station_train_code")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.from_station_telecode",getInputValue("orderRequest.from_station_telecode")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.to_station_telecode",getInputValue("orderRequest.to_station_telecode")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.bed_level_order_num",getInputValue("orderRequest.bed_level_order_num")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.start_time",getInputValue("orderRequest.start_time")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.end_time",getInputValue("orderRequest.end_time")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.from_station_name",activity.trainInfo.fromStationName));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.to_station_name",activity.trainInfo.toStationName));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.cancel_flag",getInputValue("orderRequest.cancel_flag")));
        activity.requestParams.add(new BasicNameValuePair("orderRequest.id_mode",getInputValue("orderRequest.id_mode")));
        // reserve_flag is a fixed value rather than one read from the page.
        activity.requestParams.add(new BasicNameValuePair("orderRequest.reserve_flag","A"));

        // These values come from the activity's trainInfo rather than the page, except the ticket
        // string.
        activity.seatParams = new ArrayList<NameValuePair>();
        activity.seatParams.add(new BasicNameValuePair("train_date",activity.trainInfo.trainDate));
        activity.seatParams.add(new BasicNameValuePair("train_no",activity.trainInfo.trainNo));
        activity.seatParams.add(new BasicNameValuePair("station",activity.trainInfo.stationTrainCode));
        activity.seatParams.add(new BasicNameValuePair("from",activity.trainInfo.fromStationTelecode));
        activity.seatParams.add(new BasicNameValuePair("to",activity.trainInfo.toStationTelecode));
        activity.seatParams.add(new BasicNameValuePair("ticket",leftTickStr));

        return true;
    }

    /**
     * Returns the value of the first input with the given name; when none matches, first() gives
     * null and attr throws, so every key read above must be present on the page.
     */
    public String getInputValue(String key){
        return document.select("input[name="+key+"]").first().attr("value");
    }
}
