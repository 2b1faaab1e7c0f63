/*
 * Plain holder for one train's details and its ticket counts per seat class. Each seat class is
 * paired with a fixed Chinese display label, such as 商务座 or 硬座. All fields are public and set by
 * callers; enabled starts out true.
 */
package unnamed;

/**
 * 描述12306系统内有关的常量
 * 
 */
public class TicketConstants {
	/**
	 * Ticket counts are kept as strings, so each is stored exactly as received.
	 */
	public String noSeatTickets;
	public String stationTrainCode;
	public String lishi;
	public String trainStartTime;
	public String trainNo;
	public String fromStationTelecode;
	public String toStationTelecode;
	public String trainArriveTime;
	public String fromStationName;
	public String toStationName;
	public String fromStationNo;
	public String toStationNo;
	public String ypInfoDetail;
	public String mmStr;
	public String locationCode;

	/**
	 * A second group describes the same train in display form: code, stations, times, duration and
	 * date.
	 */
	public String trainCode;
	public String fromStation;
	public String departTime;
	public String toStation;
	public String arriveTime;
	public String duration;
	public String trainDate;
	public String businessSeatTickets;
	public String businessSeatName = "商务座";
	public String specialSeatTickets;
	public String specialSeatName = "特等座";
	public String firstClassSeatTickets;
	public String firstClassSeatName = "一等座";
	public String secondClassSeatTickets;
	public String secondClassSeatName = "二等座";
	public String deluxeSoftSleeperTickets;
	public String deluxeSoftSleeperName = "高级软卧";
	public String softSleeperTickets;
	public String softSleeperName = "软卧";
	public String hardSleeperTickets;
	public String hardSleeperName = "硬卧";
	public String softSeatTickets;
	public String softSeatName = "软座";
	public String hardSeatTickets;
	public String hardSeatName = "硬座";

	/**
	 * Starts true for every new instance; nothing here changes it.
	 */
	public boolean enabled = true;

	public String noSeatName = "无座";
	
	/**
	 * Package-private template of query parameters as key=value pairs joined by &, several of them
	 * left empty.
	 */
	String trainQueryParams = "station_train_code=G21&train_date=2013-01-06&seattype_num=&from_station_telecode=VNP&to_station_telecode=AOH&include_student=00&from_station_telecode_name=&to_station_telecode_name=&round_train_date=2013-01-06&round_start_time_str=00:00--24:00&single_round_type=1&train_pass_type=QB&train_class_arr=&start_time_str=00:00--24:00&lishi=04:55&train_start_time=17:00&trainno4=2400000G2102&arrive_time=21:55&from_station_name=&to_station_name=&from_station_no=01&to_station_no=04&ypInfoDetail=&mmStr=&locationCode=";

}
