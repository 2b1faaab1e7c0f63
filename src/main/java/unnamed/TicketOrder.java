/*
 * Mutable order record with its seats, carried between activities in an Intent. writeToIntent
 * stores each field under a fixed key, plus a seat count and one Bundle per seat at "seat_0",
 * "seat_1" and so on. readFromIntent reverses this through setOrderInfo, setTripInfo and addSeat.
 * The two methods share their key names and must change together.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述订单信息（宽松设计）
 */
public class TicketOrder {
	public String fromStation;
	public String toStation;
	public String date;
	public String time;
	public String trainNo;
	public int status;
	public String orderNo;
	public String orderDate;
	public String orderSeatNum;
	public String token;
	public String ticketKey;
	/**
	 * Becomes true only in setTripInfo, so every order read from an Intent reports saved.
	 */
	public boolean saved = false;

	/**
	 * Untyped list; writeToIntent casts each element to SeatInfo, so only SeatInfo objects may be
	 * added.
	 */
	public List seats = new ArrayList();

	/**
	 * 将订单信息写入特定的<code>Intent</code>
	 * @param intent
	 * @return 被写入信息的Intent
	 */
	public Intent writeToIntent(Intent intent) {
		// Marker extra set to true; readFromIntent does not read it.
		intent.putExtra("orderinfo",true);
		
		intent.putExtra("date", this.date);
		intent.putExtra("time", this.time);
		intent.putExtra("from", this.fromStation);
		intent.putExtra("to", this.toStation);
		intent.putExtra("train_no", this.trainNo);
		intent.putExtra("status", this.status);
		intent.putExtra("order_no", this.orderNo);
		intent.putExtra("order_date", this.orderDate);
		intent.putExtra("order_seatnum", this.orderSeatNum);
		intent.putExtra("token", this.token);
		intent.putExtra("ticketkey", this.ticketKey);

		// The count is written so the reader knows how many seat extras to fetch; three seats give
		// seat_0, seat_1 and seat_2.
		intent.putExtra("seat_item_num", seats.size());
		
		for(int i = 0; i < seats.size(); i++) {
			SeatInfo seat = (SeatInfo)seats.get(i);
			Bundle seatBundle = seat.toBundle();
			intent.putExtra("seat_"+i,seatBundle);
		}
		
		return intent;
	}
	
	/**
	 * 设置订单提交后返回的订单号、
	 * @param orderNo
	 * @param orderDate
	 * @param orderSeat
	 * @param token
	 * @param ticketKey
	 */
	public void setOrderInfo(String orderNo,String orderDate,String orderSeat,String token,String ticketKey) {
		this.orderNo = orderNo;
		this.orderDate = orderDate;
		this.orderSeatNum = orderSeat;
		this.token = token;
		this.ticketKey = ticketKey;
	}
	
	/**
	 * 设置行程信息
	 * @param date 乘车日期
	 * @param time 发车时刻
	 * @param from 出发站
	 * @param to 终点站
	 * @param trainNo 车次
	 */
	public void setTripInfo(String date,String time,String from,String to,String trainNo, int status) {
		this.date = date;
		this.time = time;
		this.fromStation = from;
		this.toStation = to;
		this.trainNo = trainNo;
		// Marks the order saved as a side effect of setting the trip data.
		this.saved = true;
		this.status = status;
	}
	
	/**
	 * 添加座位信息到订单
	 * @param seatInfo SeatInfo
	 */
	public void addSeat(SeatInfo seatInfo) {
		seats.add(seatInfo);
	}
	
	public boolean isSaved() {
		return this.saved;
	}
	
	public void readFromIntent(Intent intent) {
		String orderNo = intent.getStringExtra("order_no");
		String orderDate = intent.getStringExtra("order_date");
		String orderSeatNum = intent.getStringExtra("order_seatnum");
		String token = intent.getStringExtra("token");
		String ticketKey = intent.getStringExtra("ticketkey");
		
		this.setOrderInfo(orderNo, orderDate, orderSeatNum, token, ticketKey);
		
		String date = intent.getStringExtra("date");
		String time = intent.getStringExtra("time");
		String from = intent.getStringExtra("from");
		String to = intent.getStringExtra("to");
		String trainNo = intent.getStringExtra("train_no");
		// A missing status reads as 0.
		int status = intent.getIntExtra("status", 0);
		
		this.setTripInfo(date, time, from, to, trainNo,status);
		
		// A missing count reads as 0 and adds no seats; seats read here are appended after any the
		// order already holds.
		int seatItemNum = intent.getIntExtra("seat_item_num", 0);
		
		for(int i = 0; i < seatItemNum; i++) {
			Bundle seatBundle = intent.getBundleExtra("seat_"+i);
			
			// Each Bundle is decoded with the same keys that SeatInfo.toBundle wrote.
			SeatInfo seat = new SeatInfo(seatBundle);
			this.addSeat(seat);
		}
	}
}
