/*
 * Resets the essay view to page one of the article list for catid 0: it clears title, ids and
 * items, calls stripHighlightMarkup and rebuilds the adapters. It then shows the view as the
 * sliding menu's content and loads articles on a new thread.
 */
package com.belterio.zixun.view;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {

	final EssayPanel panel;

	CategoryClickListener(EssayPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.essayView.setTitle("");
		panel.essayView.setBid(0);
		panel.essayView.clearItems();
		panel.essayView.stripHighlightMarkup();
		panel.essayView.setSid(0);
		panel.essayView.resetPageNo();
		panel.essayView.resetPage();
		panel.essayView.bindAdapter();
		// The overview reads its catid from this url, whatever the list showed last (a search, say).
		panel.essayView.setUrl("service.php?mod=article&catid=0&perpage=10&page=1");
		panel.essayView.createCategoryAdapter();
		panel.essayView.markNoMoreData();
		panel.essayView.setEmptyText("正在加载数据...");
		panel.slidingMenu.replaceContent(panel.essayView.getView());
		// The fetch starts only after the view has been swapped in with its loading text, and it
		// runs off the click thread.
		new Thread(new ArticleFetchTask(this)).start();
	}
}
