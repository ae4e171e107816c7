package com.belterio.zixun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.belterio.update.VersionInfoLoader;
import com.belterio.zixun.application.MyApplication;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.view.ArticleListView;
import com.belterio.zixun.view.BlogView;
import com.belterio.zixun.view.EssayListView;
import com.belterio.zixun.view.EssayPanel;
import com.belterio.zixun.view.HomeView;
import com.belterio.zixun.view.SlidingMenuView;

/**
 * The launcher: the sliding menu with the category panel on the left, the periodicals on the right
 * and the home list as its content.
 */
public class MainActivity extends Activity {

	static final String VERSION_URL = "http://news.example/service.php?mod=version";

	JsonParser parser;
	Handler handler;
	SlidingMenuView slidingMenu;
	HomeView homeView;
	EssayListView essayView;
	BlogView blogView;
	EssayPanel panel;
	ArticleListView periodicalView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parser = new JsonParser();
		EssayDao essayDao = new EssayDao(this);
		handler = new MainHandler(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		slidingMenu = new SlidingMenuView(this);
		homeView = new HomeView(this, slidingMenu, 0, parser, handler, essayDao);
		essayView = new EssayListView(this, slidingMenu, parser, handler, essayDao);
		// Weibo pictures are scaled to the screen.
		blogView = new BlogView(this, slidingMenu, parser, metrics.widthPixels, metrics.heightPixels);
		panel = new EssayPanel(this, slidingMenu, homeView, essayView, blogView, 0, parser, handler, essayDao);
		periodicalView = new ArticleListView(this, slidingMenu, essayView, panel, handler, essayDao);
		// setContentView first: setViews lays the panes out with the menu's own layout params.
		setContentView(slidingMenu);
		slidingMenu.setViews(panel.getRootView(), periodicalView.getRootView(), homeView.getView());
		new VersionInfoLoader(this, MyApplication.versionName, "0").execute(new String[] { VERSION_URL });
	}
}
