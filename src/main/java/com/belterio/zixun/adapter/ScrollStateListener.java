/*
 * Controls the adapter's image loader from the list's scroll state, so images are not loaded while
 * the list moves.
 */
package com.belterio.zixun.adapter;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
	final BlogListAdapter adapter;
	
	ScrollStateListener(BlogListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState)
        {
            // Fling and touch scrolling both pause loading.
            case SCROLL_STATE_FLING:
                adapter.imageLoader.pause();
                break;
            // At rest the loader gets the visible range and resumes.
            case SCROLL_STATE_IDLE:
                int firstPosition = adapter.listView.getFirstVisiblePosition();
                int lastPosition = adapter.listView.getLastVisiblePosition();

                // The last visible position is capped at the last item, so with 10 items a
                // reported 10 becomes 9.
                if (lastPosition >= adapter.getCount()) {
                	lastPosition = adapter.getCount() - 1;
                }
                adapter.imageLoader.setVisibleRange(firstPosition, lastPosition);
                adapter.imageLoader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            	adapter.imageLoader.pause();
                break;
            default:
            	break;
        }
	}
}
