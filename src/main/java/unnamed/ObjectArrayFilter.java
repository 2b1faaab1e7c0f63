/*
 * Prefix search for ObjectArrayAdapter. Android's Filter runs performFiltering on a worker thread
 * and publishResults on the UI thread, which then swaps the adapter's visible items.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ObjectArrayFilter extends Filter {
	final ObjectArrayAdapter adapter;

	ObjectArrayFilter(ObjectArrayAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	// 这个用来做过滤，prefix是检索的字符串
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();

		// The first run snapshots the unfiltered items, and every later search filters that
		// snapshot. This way, narrowing one search never hides rows from the next.
		if (adapter.originalItems == null) {
			synchronized (adapter.lock) {
				adapter.originalItems = new ArrayList(adapter.items);
			}
		}

		if (prefix == null || prefix.length() == 0) {
			ArrayList list;
			synchronized (adapter.lock) {
				list = new ArrayList(adapter.originalItems);
			}
			results.values = list;
			results.count = list.size();
		} else {
			String prefixString = prefix.toString().toLowerCase();

			ArrayList values = adapter.originalItems;
			int count = values.size();

			ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				Object value = values.get(i);
				String valueText = value.toString().toLowerCase();

				// First match against the whole, non-splitted value
				if (valueText.startsWith(prefixString)) {
					newValues.add(value);
				} else {
					// 再看该行其余各列是否匹配
					for (int j = 1; j < adapter.data[i].length; j++) {
						Object column = adapter.data[i][j];
						String columnText = column.toString().toLowerCase();

						if (columnText.startsWith(prefixString)) {
							newValues.add(value);
							break;
						}
					}
				}

			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.items = (List) results.values;
		// An empty result invalidates the list instead of reporting a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
