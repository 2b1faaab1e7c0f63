package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class TicketListParser {
	
	Pattern ticketPattern = Pattern.compile(",\\d+,|>有<");
	Pattern reservePattern = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){4,6}[^,]+?预");
	Pattern reservePatternShort = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){2,3}[^,]+?预");
	Pattern reservePatternLong = Pattern.compile(",(?:\\d+|<font color='#008800'>有</font>),(?:[^,]+?,){7,10}[^,]+?预");
	
	public ArrayList parseTickets(ByteArrayOutputStream stream, String seatCodeH){
		//接收数据
		ArrayList res = new ArrayList();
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
			ticket.seatCodeH = seatCodeH;
			trainStr = trainStr.replaceAll("&nbsp;", "");
			trainStr = trainStr.replaceAll("<br>", ",");
			trainStr = trainStr.replaceAll("<font color='darkgray'>", "");
			trainStr = trainStr.replaceAll("<font color='#008800'>", "");
			trainStr = trainStr.replaceAll("</font>", "");
			
			String[] trainInfo = trainStr.split(",");
			int len = trainInfo.length;
			if(trainInfo != null && len == 19){
				int start = trainInfo[1].indexOf(">");
				int end = trainInfo[1].lastIndexOf("<");
				ticket.seatCodeB = trainInfo[1].substring(start+1,end);
				
				int ind = trainInfo[2].indexOf(">");
				if(ind != -1)
					ticket.seatCodeC = trainInfo[2].substring(ind+1);
				else
					ticket.seatCodeC = trainInfo[2];
				
				ticket.seatCodeD = trainInfo[3];
				
				ind = trainInfo[4].indexOf(">");
				if(ind != -1)
					ticket.seatCodeE = trainInfo[4].substring(ind+1);
				else
					ticket.seatCodeE = trainInfo[4];
				
				ticket.seatCodeF = trainInfo[5];
				ticket.seatCodeG = trainInfo[6];
				ticket.seatCodeI = trainInfo[7];
				ticket.seatCodeK = trainInfo[8];
				ticket.seatCodeM = trainInfo[9];
				ticket.seatCodeO = trainInfo[10];
				ticket.seatCodeQ = trainInfo[11];
				ticket.seatCodeS = trainInfo[12];
				ticket.seatCodeU = trainInfo[13];
				ticket.seatCodeW = trainInfo[14];
				ticket.seatCodeY = trainInfo[15];
				ticket.seatLabelA = trainInfo[16];
				
				int pStart = trainInfo[18].indexOf("(");
				int pEnd = trainInfo[18].indexOf(")");
				if(pStart == -1){
					//说明不可预订
					ticket.enabled = false;
				}else{
					String[] vals = trainInfo[18].substring(pStart + 2, pEnd - 1).split("#");
					ticket.seatLabelC = vals[0];
					ticket.seatLabelD = vals[1];
					ticket.seatLabelE = vals[2];
					ticket.seatLabelF = vals[3];
					ticket.seatLabelG = vals[4];
					ticket.seatLabelH = vals[5];
					ticket.seatLabelI = vals[6];
					ticket.seatLabelJ = vals[7];
					ticket.seatLabelK = vals[8];
					ticket.seatLabelL = vals[9];
					ticket.seatLabelM = vals[10];
					ticket.seatLabelN = vals[11];
					ticket.seatLabelO = vals[12];
					ticket.seatLabelP = vals[13];
				}
			
				res.add(ticket);
			}
		}
		
		return res;
	}
}
