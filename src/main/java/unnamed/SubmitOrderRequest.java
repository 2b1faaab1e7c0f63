package unnamed;

public class SubmitOrderRequest extends BaseRequest {
  
  public SubmitOrderRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.submitOrderUrl);
    this.setScheme("https");
    this.applyHeaders();
    
  }
  
  public void appendTrainInfo(TicketConstants info){
	  this.body.append("station_train_code=" + info.seatLabelC)
	  .append("&train_date=" + info.seatCodeH)
	  .append("&seattype_num=")
	  .append("&from_station_telecode=" + info.seatLabelG)
	  .append("&to_station_telecode=" + info.seatLabelH)
	  .append("&include_student=00")
	  .append("&round_train_date=" + info.seatCodeH)
	  .append("&round_start_time_str=" + "00:00--24:00")
	  .append("&single_round_type=1")
	  .append("&train_pass_type=QB")
	  .append("&train_class_arr=QB#D#Z#T#K#QT#")
	  .append("&start_time_str=00:00--24:00")
	  .append("&lishi=" + info.seatLabelD)
	  .append("&train_start_time=" + info.seatLabelE)
	  .append("&trainno4=" + info.seatLabelF)
	  .append("&arrive_time=" + info.seatLabelI)
	  .append("&from_station_name=" + info.seatLabelJ)
	  .append("&to_station_name=" + info.seatLabelK)
	  .append("&from_station_no=" + info.seatLabelL)
	  .append("&to_station_no=" + info.seatLabelM)
	  .append("&ypInfoDetail=" + info.seatLabelN)
	  .append("&mmStr=" + info.seatLabelO)
	  .append("&locationCode=" + info.seatLabelP);
	  this.parseParams();
  }

}
