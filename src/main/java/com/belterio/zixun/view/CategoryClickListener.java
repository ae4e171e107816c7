package com.belterio.zixun.view;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {

	final EssayPanel panel;

	CategoryClickListener(EssayPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// Filters, page and items are reset before the fetch thread starts, so results begin from
		// the first page with no leftover items.
		panel.categoryView.setTitle("");
		panel.categoryView.setBid(0);
		panel.categoryView.stripHighlightMarkup();
		panel.categoryView.clearItems();
		panel.categoryView.setSid(0);
		panel.categoryView.resetPageNo();
		panel.categoryView.resetPage();
		panel.categoryView.createCategoryAdapter();
		panel.categoryView.bindAdapter();
		panel.categoryView.markNoMoreData();
		panel.categoryView.setEmptyText("正在加载数据...");
		panel.listener.showContent(panel.categoryView.hideLoading());
		new Thread(new ArticleFetchTask(this)).start();
	}
}
