package unnamed;

/**
 * 描述12306系统内有关的常量
 * 
 */
public class TicketConstants {
	public String seatLabelA;
	public String seatLabelC;
	public String seatLabelD;
	public String seatLabelE;
	public String seatLabelF;
	public String seatLabelG;
	public String seatLabelH;
	public String seatLabelI;
	public String seatLabelJ;
	public String seatLabelK;
	public String seatLabelL;
	public String seatLabelM;
	public String seatLabelN;
	public String seatLabelO;
	public String seatLabelP;

	public String seatCodeB;
	public String seatCodeC;
	public String seatCodeD;
	public String seatCodeE;
	public String seatCodeF;
	public String seatCodeG;
	public String seatCodeH;
	public String seatCodeI;
	public String businessSeatName = "商务座";
	public String seatCodeK;
	public String specialSeatName = "特等座";
	public String seatCodeM;
	public String firstClassSeatName = "一等座";
	public String seatCodeO;
	public String secondClassSeatName = "二等座";
	public String seatCodeQ;
	public String deluxeSoftSleeperName = "高级软卧";
	public String seatCodeS;
	public String softSleeperName = "软卧";
	public String seatCodeU;
	public String hardSleeperName = "硬卧";
	public String seatCodeW;
	public String softSeatName = "软座";
	public String seatCodeY;
	public String hardSeatName = "硬座";

	public boolean enabled = true;

	public String noSeatName = "无座";
	
	String trainQueryParams = "station_train_code=G21&train_date=2013-01-06&seattype_num=&from_station_telecode=VNP&to_station_telecode=AOH&include_student=00&from_station_telecode_name=&to_station_telecode_name=&round_train_date=2013-01-06&round_start_time_str=00:00--24:00&single_round_type=1&train_pass_type=QB&train_class_arr=&start_time_str=00:00--24:00&lishi=04:55&train_start_time=17:00&trainno4=2400000G2102&arrive_time=21:55&from_station_name=&to_station_name=&from_station_no=01&to_station_no=04&ypInfoDetail=&mmStr=&locationCode=";

}
