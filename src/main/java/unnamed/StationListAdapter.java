/*
 * Shows the station index's stations as list rows and reuses recycled row views through a
 * StationItemViewHolder stored as the view's tag. A row shows its letter header only when its
 * letter differs from the row above, so each letter group gets one header. The "#" letter is
 * labelled as hot cities. The constructor also hands the index's letter positions to the quick
 * bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ep.train.R;
import com.ep.train.StationListActivity;

import java.util.List;

/**
 * 包含站点的ListAdapter
 * 
 * 
 */
public class StationListAdapter extends BaseAdapter {

	final StationListActivity stationListActivity;

	private LayoutInflater inflater;
	private List items;

	public StationListAdapter(StationListActivity activity, Context context) {
		stationListActivity = activity;

		this.inflater = LayoutInflater.from(context);
		this.items = StationIndex.getInstance().getStations();
		// 侧边索引
		StationListActivity.getQuickBar(activity).setAlphaIndexer(
				StationIndex.getInstance().getIndexByLetter());
	}

	public List getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationItemViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.station_list_item,
					null);
			holder = new StationItemViewHolder();
			holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (StationItemViewHolder) convertView.getTag();
		}

		StationInfo currentStation = (StationInfo) this.items.get(position);
		// 显示站名
		String name = currentStation.name;
		holder.nameView.setText("\t" + name);
		// 获取前一个的索引字母
		String currentAlpha = currentStation.alpha;
		// Position 0 is compared against a single space, so the first row shows a header unless
		// its letter is itself a space. For example, with letters A, A, B, rows 0 and 2 show
		// headers and row 1 hides its header.
		String previousAlpha = (position - 1) >= 0
				? ((StationInfo) this.items.get(position - 1)).alpha
				: " ";

		if (!previousAlpha.equals(currentAlpha)) {
			holder.alphaView.setVisibility(View.VISIBLE);
			holder.alphaView.setBackgroundColor(Color.parseColor("#3EC4FE"));
			if (currentAlpha.equals("#")) {
				holder.alphaView.setText("\t热门城市");
			} else {
				holder.alphaView.setText("\t" + currentAlpha);
			}
		} else {
			// Hiding must be explicit, because a recycled view may still show the header from its
			// earlier row.
			holder.alphaView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
