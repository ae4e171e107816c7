package com.belterio.zixun.adapter;

import android.widget.AbsListView;

/**
 * Pauses the adapter's ImageLoader while the list is dragged or flung and, once it stops, gives
 * the loader the visible position range and resumes it, so loads go to rows on screen.
 */
final class BlogScrollListener implements AbsListView.OnScrollListener {


	private final BlogAdapter adapter;


	BlogScrollListener(BlogAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}


	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 当停止滚动时，加载可视范围内的图片
				// 首先，获取可视范围内的起止item编号
				int start = adapter.listView.getFirstVisiblePosition();
				// The last visible position can reach past the data, so it is clamped; with 10
				// posts, a last position of 10 becomes 9.
				int end = adapter.listView.getLastVisiblePosition();
				if (end >= adapter.getCount()) {
					end = adapter.getCount() - 1;
				}
				// 设置可视范围
				adapter.imageLoader.setVisibleRange(start,end);
				// 开始加载
				adapter.imageLoader.resume();
				
			break;
			
		// Dragging pauses loading the same way a fling does.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.imageLoader.pause();
			break;
			
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 正在滚动时，暂停加载
			adapter.imageLoader.pause();
			break;
		}
	}
}
