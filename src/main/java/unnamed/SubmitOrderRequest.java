/*
 * Builds the POST that submits an order for one chosen train, with the form assembled from a
 * TicketConstants value plus fixed query settings.
 */
package unnamed;

public class SubmitOrderRequest extends BaseRequest {
  
  public SubmitOrderRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.submitOrderUrl);
    this.setScheme("https");
    this.applyHeaders();
    
  }
  
  public void appendTrainInfo(TicketConstants info){
	  // Values are appended as they are, without encoding, and parseParams then decodes them, so a
	  // '+' in a value becomes a space and an '&' splits it. Each call appends to whatever body is
	  // already there.
	  this.body.append("station_train_code=" + info.stationTrainCode)
	  .append("&train_date=" + info.trainDate)
	  .append("&seattype_num=")
	  .append("&from_station_telecode=" + info.fromStationTelecode)
	  .append("&to_station_telecode=" + info.toStationTelecode)
	  .append("&include_student=00")
	  .append("&round_train_date=" + info.trainDate)
	  .append("&round_start_time_str=" + "00:00--24:00")
	  .append("&single_round_type=1")
	  .append("&train_pass_type=QB")
	  .append("&train_class_arr=QB#D#Z#T#K#QT#")
	  .append("&start_time_str=00:00--24:00")
	  .append("&lishi=" + info.lishi)
	  .append("&train_start_time=" + info.trainStartTime)
	  .append("&trainno4=" + info.trainNo)
	  .append("&arrive_time=" + info.trainArriveTime)
	  .append("&from_station_name=" + info.fromStationName)
	  .append("&to_station_name=" + info.toStationName)
	  .append("&from_station_no=" + info.fromStationNo)
	  .append("&to_station_no=" + info.toStationNo)
	  .append("&ypInfoDetail=" + info.ypInfoDetail)
	  .append("&mmStr=" + info.mmStr)
	  .append("&locationCode=" + info.locationCode);
	  this.parseParams();
  }

}
