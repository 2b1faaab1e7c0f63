/*
 * Describes a GET for remaining tickets on one train and date, with the query written as a
 * URL-encoded form body built from bundle values.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LeftTicketRequest extends BaseRequest {
  
  public LeftTicketRequest(){
    this.setMethod("GET");
    this.setUrl(RequestFactory.leftTicketUrl);
    this.setScheme("https");
    this.applyHeaders();
  }

  @Override
  public void buildBody(Bundle bundle) {
    super.buildBody(bundle);
    String date,from,to,trainClass,train_no;
	// All five keys must be in the bundle, because a null value makes URLEncoder.encode throw and
	// that exception is not caught here.
	date = bundle.getString("date");
	from = bundle.getString("from");
	to = bundle.getString("to");
	trainClass = bundle.getString("trainClass");
	train_no = bundle.getString("train_no");
	try {
		// Each value is encoded, so a trainClass of "QB#D#" becomes "QB%23D%23", while the fixed
		// parts are appended as they are. params stays unset, so only the body carries the query.
		this.body.append("orderRequest.train_date=").append(URLEncoder.encode(date, "UTF-8")).append(
				"&orderRequest.from_station_telecode=").append(URLEncoder.encode(from, "UTF-8")).append(
				"&orderRequest.to_station_telecode=").append(URLEncoder.encode(to,"UTF-8"))
				.append("&orderRequest.train_no=").append(URLEncoder.encode(train_no,"UTF-8"))
				.append("&trainPassType=QB&trainClass=").append(URLEncoder.encode(trainClass,"UTF-8"))
				.append("&includeStudent=00&seatTypeAndNum=")
				.append("&orderRequest.start_time_str=00:00--24:00");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.queryInitUrl);
  }
}
