/*
 * Holds one passenger's seat in an order and round-trips it through a Bundle. toBundle writes
 * every field under short keys, and the Bundle constructor reads the same keys back, so the two
 * must change together.
 */
package unnamed;

import android.os.Bundle;

/**
 * 描述订单内的和座位有关的信息
 */
public class SeatInfo {
	public String passengerName;
	public String carNo;
	public String seatNo;
	public String seatType;
	public String ticketType;
	public String price;
	/**
	 * status is the only numeric field; price and the rest are kept as text.
	 */
	public int status;
	
	public SeatInfo(String passengerName,String carNo,String seatNo,String seatType,String ticketType,String price,int status){

		this.passengerName = passengerName;
		this.carNo = carNo;
		this.seatNo = seatNo;
		this.seatType = seatType;
		this.ticketType = ticketType;
		this.price = price;
		this.status = status;

	}
	
	/**
	 * A missing key gives null for the strings and 0 for status.
	 */
	public SeatInfo(Bundle b) {
		this.passengerName = b.getString("pname");
		this.carNo = b.getString("carno");
		this.seatNo = b.getString("seatno");
		this.seatType = b.getString("seattype");
		this.ticketType = b.getString("tickettype");
		this.price = b.getString("price");
		this.status = b.getInt("status");
	}
	
	public Bundle toBundle() {
		Bundle b = new Bundle();
		
		b.putString("pname", this.passengerName);
		b.putString("carno", this.carNo);
		b.putString("seatno", this.seatNo);
		b.putString("seattype", this.seatType);
		b.putString("tickettype", this.ticketType);
		b.putString("price", this.price);
		b.putInt("status", this.status);
		
		return b;

	}
}
