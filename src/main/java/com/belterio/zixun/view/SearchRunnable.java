/*
 * Runs the search fetch off the click thread and calls stripHighlightMarkup. It then sends message
 * 0 to the panel's handler so the list updates on that handler's thread.
 */
package com.belterio.zixun.view;

final class SearchRunnable implements Runnable {

	final SearchClickListener owner;

	SearchRunnable(SearchClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.panel.essayView.fetchFromNetwork();
		owner.panel.essayView.stripHighlightMarkup();
		owner.panel.handler.sendEmptyMessage(0);
	}
}
