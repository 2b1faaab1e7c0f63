/*
 * Turns the train search response into TicketConstants objects. The text is split into one chunk
 * per train at each </a>, markup is stripped, and <br> becomes a comma. Only chunks that then
 * split into exactly 19 comma fields become tickets; anything else is skipped silently. Fields 1
 * to 16 give the train code, stations, times, duration and ten seat counts, and field 18 carries
 * the booking parameters.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class TicketListParser {
	
	Pattern ticketPattern = Pattern.compile(",\\d+,|>有<");
	Pattern reservePattern = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){4,6}[^,]+?预");
	Pattern reservePatternShort = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){2,3}[^,]+?预");
	Pattern reservePatternLong = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){7,10}[^,]+?预");
	
	public ArrayList parseTickets(ByteArrayOutputStream stream, String trainDate){
		//接收数据
		ArrayList res = new ArrayList();
		// Decoded with the platform default charset; an empty body yields an empty list.
		String html = stream.toString();
		
		if(html.equals("")){
			//没解析结果
			return res;
		}
		
		//解析
		String[] trains = html.split("</a>");
		if(trains == null || trains.length <= 0){
			return res;
		}
		
		for(String trainStr: trains){
			TicketConstants ticket = new TicketConstants();
			ticket.trainDate = trainDate;
			trainStr = trainStr.replaceAll("&nbsp;", "");
			trainStr = trainStr.replaceAll("<br>", ",");
			trainStr = trainStr.replaceAll("<font color='darkgray'>", "");
			trainStr = trainStr.replaceAll("<font color='#008800'>", "");
			trainStr = trainStr.replaceAll("</font>", "");
			
			String[] trainInfo = trainStr.split(",");
			int len = trainInfo.length;
			if(trainInfo != null && len == 19){
				// The code is the text between the first > and the last <. For <span>G101</span>
				// those sit at indexes 5 and 10, giving substring(6, 10), which is G101.
				int start = trainInfo[1].indexOf(">");
				int end = trainInfo[1].lastIndexOf("<");
				ticket.trainCode = trainInfo[1].substring(start+1,end);
				
				// The station keeps only what follows the first >, or the whole field when there
				// is none.
				int ind = trainInfo[2].indexOf(">");
				if(ind != -1)
					ticket.fromStation = trainInfo[2].substring(ind+1);
				else
					ticket.fromStation = trainInfo[2];
				
				ticket.departTime = trainInfo[3];
				
				ind = trainInfo[4].indexOf(">");
				if(ind != -1)
					ticket.toStation = trainInfo[4].substring(ind+1);
				else
					ticket.toStation = trainInfo[4];
				
				ticket.arriveTime = trainInfo[5];
				ticket.duration = trainInfo[6];
				ticket.businessSeatTickets = trainInfo[7];
				ticket.specialSeatTickets = trainInfo[8];
				ticket.firstClassSeatTickets = trainInfo[9];
				ticket.secondClassSeatTickets = trainInfo[10];
				ticket.deluxeSoftSleeperTickets = trainInfo[11];
				ticket.softSleeperTickets = trainInfo[12];
				ticket.hardSleeperTickets = trainInfo[13];
				ticket.softSeatTickets = trainInfo[14];
				ticket.hardSeatTickets = trainInfo[15];
				ticket.noSeatTickets = trainInfo[16];
				
				int pStart = trainInfo[18].indexOf("(");
				int pEnd = trainInfo[18].indexOf(")");
				// A missing ( marks the train as not bookable and leaves the booking fields unset.
				if(pStart == -1){
					//说明不可预订
					ticket.enabled = false;
				}else{
					// One character just inside each parenthesis is dropped before splitting on #.
					// At least 14 parts are needed, or the index lookups throw.
					String[] vals = trainInfo[18].substring(pStart + 2, pEnd - 1).split("#");
					ticket.stationTrainCode = vals[0];
					ticket.lishi = vals[1];
					ticket.trainStartTime = vals[2];
					ticket.trainNo = vals[3];
					ticket.fromStationTelecode = vals[4];
					ticket.toStationTelecode = vals[5];
					ticket.trainArriveTime = vals[6];
					ticket.fromStationName = vals[7];
					ticket.toStationName = vals[8];
					ticket.fromStationNo = vals[9];
					ticket.toStationNo = vals[10];
					ticket.ypInfoDetail = vals[11];
					ticket.mmStr = vals[12];
					ticket.locationCode = vals[13];
				}
			
				res.add(ticket);
			}
		}
		
		return res;
	}
}
