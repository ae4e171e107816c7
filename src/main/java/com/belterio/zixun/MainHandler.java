package com.belterio.zixun;

import android.os.Handler;
import android.os.Message;

import com.belterio.zixun.imageloader.ImageDownloader;

/**
 * Takes the background loads' results to the views that asked for them.
 */
final class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // search results
			activity.essayView.setEmptyText("没有找到相关文章");
			activity.essayView.bindAdapter();
			activity.essayView.hideLoading();
			break;
		case 2: // a child category's articles
		case 10: // a periodical issue's articles
			activity.essayView.bindAdapter();
			activity.essayView.hideLoading();
			break;
		case 3: // a group category's articles, shown in the home view
			activity.homeView.createAdapter();
			activity.homeView.hideLoading();
			break;
		case 5: // the essay list reloaded after a refresh or load-more
			activity.essayView.notifyAdapterChanged();
			break;
		case 7: // the home list reloaded after a refresh or load-more
			activity.homeView.notifyAdapter();
			break;
		case 8: // the overview grouped by category
			activity.essayView.createCategoryAdapter();
			activity.essayView.hideLoading();
			break;
		case 9:
			if (msg.arg1 == 0) { // the categories, of which the periodical issues
				activity.periodicalView.setItems(activity.panel.getItems());
			} else { // a cover image
				activity.periodicalView.refresh();
			}
			break;
		case 11: // the home list's first load: HomeLoadCallback has shown it already
			break;
		case 12: // categories done: fetch the periodical covers
			new ImageDownloader(activity, this, activity.parser).start();
			break;
		case 13: // the Weibo timeline
			activity.blogView.setEmptyText("加载失败...");
			activity.blogView.createAdapter();
			activity.blogView.hideLoading();
			break;
		default:
			break;
		}
	}
}
