/*
 * Builds a portal search URL from the search box text and switches the essay view to a loading
 * search state in the sliding menu. It then clears the box and fetches the results on a new
 * thread.
 */
package com.belterio.zixun.view;

import android.net.Uri;
import android.view.View;

/**
 * 搜索按钮点击事件的监听器类
 *
 */
final class SearchClickListener implements View.OnClickListener {

	final EssayPanel panel;

	SearchClickListener(EssayPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		String content = panel.searchEdit.getText().toString();

		// Only the exact empty string is rejected; text made only of spaces passes and becomes an
		// empty srchtxt once the spaces are removed.
		if (content.equals("")) {
			return;
		}

		panel.essayView.setTitle("搜索文章");
		panel.essayView.clearItems();
		panel.essayView.bindAdapter();
		panel.essayView.setLoading(true);
		panel.essayView.showLoading();
		panel.essayView.setEmptyText("正在加载数据...");
		panel.slidingMenu.replaceContent(panel.essayView.getView());

		// Spaces are removed, and the rest of the text goes into the query URL-encoded (UTF-8).
		panel.essayView.setUrl("search.php?mod=portal&srchtxt=" + Uri.encode(content.replaceAll(" ", ""))
				+ "&json=1&searchsubmit=yes");
		// The box is cleared only after its text has gone into the URL.
		panel.searchEdit.setText("");

		new Thread(new SearchRunnable(this)).start();
	}
}
