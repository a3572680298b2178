package unnamed;

import android.widget.AbsListView;

/**
 * A list scroll listener that tells its subclass about every scroll, and asks for more rows once
 * the last row is within the given number of rows of the bottom.
 */
public abstract class PaginationScrollListener implements AbsListView.OnScrollListener {

	private final int threshold;
	private int scrollState = SCROLL_STATE_IDLE;

	public PaginationScrollListener(int threshold) {
		this.threshold = threshold;
	}

	public abstract void onLoadMore(int firstVisibleItem, int totalItemCount);

	public abstract void onScrollChanged(AbsListView view, int scrollState, int firstVisibleItem, int visibleItemCount);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScrollChanged(view, scrollState, firstVisibleItem, visibleItemCount);
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount + threshold > totalItemCount)
			onLoadMore(firstVisibleItem, totalItemCount);
	}
}
