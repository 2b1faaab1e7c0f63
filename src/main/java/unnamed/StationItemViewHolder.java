/*
 * Caches a station row's letter header and name views so StationListAdapter can reuse them.
 */
package unnamed;

import android.widget.TextView;

/**
 * 站点列表项的视图容器
 * 
 * 
 */
public class StationItemViewHolder {
	TextView alphaView;
	TextView nameView;

	StationItemViewHolder() {}
}
