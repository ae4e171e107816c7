/*
 * Drives the home list through MainActivity against the test server: the first page,
 * pull-to-refresh, load-more, and the same pages read back from the article cache after
 * relaunching offline. Each article posted to /stub/article before a launch or a pull is expected
 * at the top of the list afterwards.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.cache.EssayDao;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HomeListTest extends AppTesting {

	@Test
	public void firstPageShowsWithoutTheCoverAndComesBackFromTheCacheOffline() throws Exception {
		// The posted article has catid 33, and it must appear neither among the nine rows shown
		// nor among the nine rows cached for bid 0, sid 0.
		stub("/stub/article", "title=封面&catid=33&author=编辑部");
		ActivityController<MainActivity> first = launch();
		MainActivity activity = first.get();
		waitFor(() -> !rows(homeList(activity), R.id.pulllistview_item_title).isEmpty());
		List<String> titles = rows(homeList(activity), R.id.pulllistview_item_title);
		assertEquals(9, titles.size());
		assertFalse(titles.contains("封面"));
		assertEquals("市民热线服务升级", titles.get(0));
		assertEquals("12", rows(homeList(activity), R.id.pulllistview_item_tv_1).get(0));
		assertEquals("2026-12", rows(homeList(activity), R.id.pulllistview_item_tv_2).get(0));
		assertEquals("出自:新华社", rows(homeList(activity), R.id.pulllistview_item_author).get(0));
		assertEquals(9, new EssayDao(activity).queryEssays("bid=? and sid=?", new String[] { "0", "0" }, null).size());

		// The first activity is torn down before going offline, so the second launch starts fresh
		// and can only fill its list from the cache.
		first.pause().stop().destroy();
		offline();
		MainActivity again = launch().get();
		waitFor(() -> !rows(homeList(again), R.id.pulllistview_item_title).isEmpty());
		assertEquals(titles, rows(homeList(again), R.id.pulllistview_item_title));
	}

	@Test
	public void pullBringsNewArticlesAndPushLoadsTheNextPageOnlineAndFromTheCacheOffline() throws Exception {
		ActivityController<MainActivity> first = launch();
		MainActivity activity = first.get();
		ListView list = homeList(activity);
		// Ten rows is a full first page; each pull below adds exactly one posted article on top.
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 10);
		stub("/stub/article", "title=新到的文章&catid=11&author=新华社");

		pull(list);
		TextView header = list.findViewById(R.id.pull_to_refresh_textview);
		// The header text returning to its normal string shows that the refresh cycle has
		// finished, not just that the new row arrived.
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 11
				&& header.getText().toString().equals(activity.getString(R.string.normal)));
		assertEquals("新到的文章", rows(list, R.id.pulllistview_item_title).get(0));
		stub("/stub/article", "title=又一篇新文章&catid=11&author=新华社");
		pull(list);
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 12
				&& header.getText().toString().equals(activity.getString(R.string.normal)));
		assertEquals("又一篇新文章", rows(list, R.id.pulllistview_item_title).get(0));

		pushAtBottom(list);
		TextView footer = list.findViewById(R.id.pull_to_refresh_footer_textview);
		// Load-more appends the next page, taking the list from 12 rows to 20.
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 20
				&& footer.getText().toString().equals(activity.getString(R.string.normal)));

		first.pause().stop().destroy();
		offline();
		MainActivity again = launch().get();
		ListView cached = homeList(again);
		// Offline, the cache supplies the first page of 10, and load-more reads the next 10 from
		// it as well.
		waitFor(() -> rows(cached, R.id.pulllistview_item_title).size() == 10);
		pushAtBottom(cached);
		waitFor(() -> rows(cached, R.id.pulllistview_item_title).size() == 20);
	}
}
