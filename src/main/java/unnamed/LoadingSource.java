package unnamed;

/**
 * A data source that reports to one listener whether it is still loading its rows.
 */
public interface LoadingSource<T> {

	interface LoadingListener {
		void onLoadingChanged(LoadingSource<? extends Object> source, boolean isLoading);
	}

	/**
	 * Registers the listener, replacing any earlier one.
	 */
	void attach(LoadingListener listener);
}
