package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Adapter of a list loaded page by page. It inflates the row layout and leaves the binding, and
 * the row's view tag, to its callback. It counts as loading while fewer rows are held than the
 * total the server reported, and tells its listener when that changes.
 */
public class PageListAdapter<I> extends CommonListAdapter<I> implements LoadingSource<I> {

	public interface Callback<I> extends CommonListAdapter.ViewBinder<I> {
	}

	private int totalCount;
	private boolean loading;
	private LoadingListener listener;

	public PageListAdapter(Context context, List<I> data, Callback<I> callback, int itemLayout) {
		super(context, data, callback, itemLayout);
	}

	/**
	 * The number of items held, which is the offset of the next page.
	 */
	public int getDataSize() {
		return data.size();
	}

	public void clear() {
		data.clear();
		updateLoading();
	}

	/**
	 * Puts the page at its offset, replacing the rows held from there on. A null page adds nothing.
	 */
	public void appendData(List<I> page, int offset) {
		if (page == null) {
			return;
		}
		while (data.size() > offset && offset >= 0) {
			data.remove(data.size() - 1);
		}
		data.addAll(page);
		updateLoading();
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		updateLoading();
	}

	@Override
	public void attach(LoadingListener listener) {
		this.listener = listener;
	}

	private void updateLoading() {
		boolean nowLoading = data.size() < totalCount;
		if (nowLoading != loading) {
			loading = nowLoading;
			if (listener != null) {
				listener.onLoadingChanged(this, loading);
			}
		}
	}
}
