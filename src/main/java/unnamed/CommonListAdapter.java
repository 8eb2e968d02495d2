package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list: the caller changes the list and calls notifyDataSetChanged.
 * Rows are inflated from one layout and bound by the binder.
 */
public class CommonListAdapter<T> extends BaseAdapter {

	public interface ViewBinder<T> {
		void bindView(Context context, View view, T item, int position);
	}

	private final Context context;
	protected final List<T> data;
	private final ViewBinder<T> binder;
	private final int layoutId;

	public CommonListAdapter(Context context, List<T> data, ViewBinder<T> binder, int layoutId) {
		this.context = context;
		this.data = data;
		this.binder = binder;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		binder.bindView(context, view, data.get(position), position);
		return view;
	}
}
