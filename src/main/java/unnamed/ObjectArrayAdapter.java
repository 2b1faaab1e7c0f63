/*
 * A filterable list adapter over a table of rows. Each row's first cell is what the list shows,
 * while the whole row stays available so ObjectArrayFilter can match a typed prefix against any
 * cell. The filter replaces items, so getCount, getItem and the views always reflect the latest
 * result. The filter also shares lock and originalItems with this class.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ObjectArrayAdapter extends BaseAdapter implements Filterable {
	private int dropDownResource;

	private int resource;
	
	private LayoutInflater inflater;

	/**
	 * 为ListView准备的数据，这里将第一列单独地放到items中
	 */
	List items;

	/**
	 * Full rows kept in their original order. The filter pairs data[i] with the i-th unfiltered
	 * item, so rows must never be reordered apart from items.
	 */
	Object[][] data;

	/**
	 * Unfiltered copy of {@link #items}, created by the filter on its first
	 * run.
	 */
	ArrayList originalItems;

	/**
	 * Lock used to modify the content of {@link #items}. Any write operation
	 * performed on the array should be synchronized on this lock. This lock is
	 * also used by the filter (see {@link #getFilter()} to make a synchronized
	 * copy of the original array of data.
	 */
	final Object lock = new Object();

	/**
	 * If the inflated resource is not a TextView, {@link #textViewId} is used to
	 * find a TextView inside the inflated views hierarchy. This field must
	 * contain the identifier that matches the one defined in the resource file.
	 */
	private int textViewId = 0;

	/**
	 * Set to true whenever the data set is reported as changed.
	 */
	private boolean dataChanged = true;

	private ObjectArrayFilter filter;
	private Context context;

	/**
	 * textViewId is always 0 here, so the layout resource must itself be a TextView.
	 */
	public ObjectArrayAdapter(Context context, int textViewResourceId,
			Object[][] objects) {

		initialize(context, textViewResourceId, 0, objects);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;

		// Reuses a recycled row when the list offers one and inflates only otherwise. attachToRoot
		// is false because the list attaches the view itself.
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// The shown text is the first cell's toString, so that cell must not be null.
		text.setText(getItem(position).toString());

		return view;
	}

	// 只取data的第一项内容填充到list中
	private List createItemList(Object[][] data) {
		// Every row needs at least one cell. For rows {"北京","BJP"} and {"上海","SHH"} the list
		// becomes ["北京","上海"].
		List items = new ArrayList(data.length);
		for (int i = 0; i < data.length; i++) {
			items.add(data[i][0]);
		}

		return items;
	}

	private void initialize(Context context, int resource, int textViewId,
			Object[][] objects) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The drop-down uses the same layout as a normal row.
		dropDownResource = resource;
		this.resource = resource;
		this.data = objects;
		this.textViewId = textViewId;

		this.items = createItemList(objects);
	}

	public int getCount() {
		return items.size();
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	/**
	 * Built on first use, then reused for every search.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ObjectArrayFilter(this);
		}
		return filter;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are positions, so they change whenever filtering changes the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resource);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		dataChanged = true;
	}

}
