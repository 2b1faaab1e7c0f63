/*
 * Caches a ticket row's text views and direction arrow, so TicketListAdapter2 can refill a
 * recycled row without looking them up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class TicketViewHolder {
	// 车次号
	TextView trainNo;
	// 发车站
	TextView trainFrom;

	//到达站
	TextView trainTo;
	
	// 发到时间
	TextView trainTime;

	// 历时
	TextView costTime;

	//历时标签
	TextView costTimeLabel;
	
	// 余票情况
	TextView ticketLeft;

	//箭头，发车到车站
	ImageView fromToArrow;

	TicketViewHolder() {
	}
}
