/*
 * Exercises the left category panel and the sliding container that holds it: the menu list from
 * the server and its cache, edge swipes that open it, group and child rows that swap the second
 * child of the sliding view between the home and essay views, the header row's per-category
 * overview, and search. Touch sequences are dispatched by hand, and settle advances the looper and
 * the scroller so that an animated slide finishes before the next gesture.
 */
package com.belterio.zixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.view.SlidingMenuView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTesting {

	@Test
	public void leftMenuListsGroupsAndChildrenButNotThePeriodicalsAndComesFromItsCacheOffline() {
		ActivityController<MainActivity> first = launch();
		MainActivity activity = first.get();
		ListView menu = menuList(activity);
		waitFor(() -> menu.getAdapter() != null);
		activity.findViewById(R.id.shouye_btn_left).performClick();
		// The left title-bar button gives open side 1, the same value the edge swipe below is
		// expected to produce.
		assertEquals(1, activity.slidingMenu.getOpenSide());
		assertSame(activity.panel.getRootView(), activity.slidingMenu.getChildAt(0));
		// rows(menu, 0) reads each row's first TextView and skips the header and footer rows,
		// which are checked separately next; the periodicals have no entries here.
		assertEquals(asList("微观察", "新闻", "国内", "国际", "财经", "股市", "理财"), rows(menu, 0));
		assertEquals("首页", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
		View footer = menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu);
		assertEquals("设置", ((TextView) footer.findViewById(R.id.essay_pulltolv_footerview_btn)).getText().toString());

		first.pause().stop().destroy();
		offline();
		MainActivity again = launch().get();
		waitFor(() -> menuList(again).getAdapter() != null);
		// The second activity runs offline, so its menu can only come from the cache, and it must
		// match the rows fetched online.
		assertEquals(rows(menu, 0), rows(menuList(again), 0));
	}

	private static void touch(View view, int action, long time, float x, float y) {
		// Every event shares down time 0, so the gestures differ only in event time and position.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	/** The menu's slide played to its end, as the frames that draw it would. */
	private static void settle(SlidingMenuView sliding) {
		// Advancing the main looper's clock by a second lets the scroll's time pass; computeScroll
		// then applies the final offset, since no frames are drawn here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		sliding.computeScroll();
	}

	@Test
	public void aSwipeFromTheEdgeThatSpeedsUpOverTheListOpensTheMenuAndADragFromMidScreenMovesNothing() {
		MainActivity activity = started();
		SlidingMenuView sliding = activity.slidingMenu;
		float middle = sliding.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// Down at x 5 is at the left edge; a 200 ms rest with a 2-pixel move stays slow, then five
		// 50-pixel steps 20 ms apart speed up to x 257, released at 300 ms.
		touch(sliding, MotionEvent.ACTION_DOWN, time, 5, middle);
		touch(sliding, MotionEvent.ACTION_MOVE, time + 200, 7, middle);
		for (int i = 1; i <= 5; i++) {
			touch(sliding, MotionEvent.ACTION_MOVE, time + 200 + 20 * i, 7 + 50 * i, middle);
		}
		touch(sliding, MotionEvent.ACTION_UP, time + 300, 257, middle);
		assertEquals(1, sliding.getOpenSide());
		settle(sliding);

		// With the periodicals under the content, the title bars take no touch.
		activity.findViewById(R.id.shouye_btn_right).performClick();
		settle(sliding);
		sliding.closeMenu();
		settle(sliding);
		time = SystemClock.uptimeMillis();
		// A drag from x 160 to 250 along y 10 runs over the title bar and starts far from the
		// edge, so the content child must stay at scrollX 0.
		touch(sliding, MotionEvent.ACTION_DOWN, time, 160, 10);
		touch(sliding, MotionEvent.ACTION_MOVE, time + 500, 250, 10);
		touch(sliding, MotionEvent.ACTION_UP, time + 1000, 250, 10);
		assertEquals(0, sliding.getChildAt(1).getScrollX());
	}

	@Test
	public void groupRowOpensTheHomeViewAndChildRowTheEssayListFromTheCacheTheSecondTime() {
		MainActivity activity = started();
		ListView menu = menuList(activity);
		// Position 2 is the group row after the header and the first category: it retitles the
		// home view, hides its image and reloads the home list.
		tap(menu, 2);
		assertEquals("新闻", ((TextView) activity.findViewById(R.id.shouye_tv_center)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.shouye_imgv).getVisibility());
		waitFor(() -> rows(homeList(activity), R.id.pulllistview_item_title).size() == 10);
		assertEquals("全球芯片供应改善", rows(homeList(activity), R.id.pulllistview_item_title).get(1));

		// Position 3, a child row, replaces the home view with the essay view instead.
		tap(menu, 3);
		assertSame(activity.essayView.getView(), activity.slidingMenu.getChildAt(1));
		assertEquals("国内", ((TextView) activity.findViewById(R.id.essaylist_tv_center)).getText().toString());
		waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).size() == 4);
		assertEquals(asList("冰雪旅游持续升温", "高校毕业生就业服务月", "乡村振兴示范项目启动", "城市更新进入新阶段"),
				rows(essayList(activity), R.id.pulllistview_item_title));

		// Offline, tapping the group and then the child again still yields the same four rows, now
		// from the essay cache.
		offline();
		tap(menu, 2);
		tap(menu, 3);
		waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).size() == 4);
	}

	@Test
	public void essayListRefreshesAndLoadsMore() throws Exception {
		// Seven posted articles join the four already in this category, eleven in all, so a first
		// page of ten leaves one article for load-more.
		for (int i = 1; i <= 7; i++) {
			stub("/stub/article", "catid=11&title=国内新闻" + i);
		}
		MainActivity activity = started();
		tap(menuList(activity), 3);
		ListView list = essayList(activity);
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 10);
		stub("/stub/article", "catid=11&title=刚刚发生");

		pull(list);
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 11);
		assertEquals("刚刚发生", rows(list, R.id.pulllistview_item_title).get(0));
		pushAtBottom(list);
		// After the pull adds one, load-more brings the twelfth and last row, the oldest of the
		// original four.
		waitFor(() -> rows(list, R.id.pulllistview_item_title).size() == 12);
		assertEquals("城市更新进入新阶段", rows(list, R.id.pulllistview_item_title).get(11));
	}

	@Test
	public void headerRowShowsEachTopCategoryFollowedByItsArticlesAgainAndAfterASearch() {
		MainActivity activity = started();
		// The third pass searches first, so the header row must restore the overview even after
		// the list has shown search results.
		for (int tap = 0; tap < 3; tap++) {
			if (tap == 2) {
				search(activity, "芯片");
				waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).equals(asList("全球芯片供应改善")));
			}
			// Child 0 of the menu list is its header row, clicked as a plain view.
			menuList(activity).getChildAt(0).performClick();
			assertSame(activity.essayView.getView(), activity.slidingMenu.getChildAt(1));
			// The overview has seven entries, category rows and article rows mixed, as joined by
			// overview.
			waitFor(() -> overview(essayList(activity)).size() == 7);
			assertEquals(asList("微观察", "新闻", "市民热线服务升级", "科技馆免费开放日", "财经", "外贸订单稳中有升", "和君视野"),
					overview(essayList(activity)));
		}
	}

	/**
	 * Joins each row's title and category text; rows() gives "" for a hidden view, so each row
	 * yields whichever text it shows.
	 */
	private static java.util.List<String> overview(ListView list) {
		java.util.List<String> titles = rows(list, R.id.pulllistview_item_title);
		java.util.List<String> categories = rows(list, R.id.pulllistview_item_catname);
		for (int i = 0; i < titles.size(); i++) {
			titles.set(i, titles.get(i) + categories.get(i));
		}
		return titles;
	}

	/**
	 * Types the text and presses the search button beside the box.
	 */
	private static void search(MainActivity activity, String text) {
		((EditText) activity.findViewById(R.id.essay_edittext)).setText(text);
		activity.findViewById(R.id.essay_edittext_btn).performClick();
	}

	@Test
	public void searchShowsTheMatchesWithoutHighlightAndAnEmptySearchDoesNothing() {
		MainActivity activity = started();
		EditText box = activity.findViewById(R.id.essay_edittext);
		// An empty search leaves the home view in place.
		search(activity, "");
		assertSame(activity.homeView.getView(), activity.slidingMenu.getChildAt(1));

		search(activity, "芯片");
		assertSame(activity.essayView.getView(), activity.slidingMenu.getChildAt(1));
		assertEquals("搜索文章", ((TextView) activity.findViewById(R.id.essaylist_tv_center)).getText().toString());
		waitFor(() -> !rows(essayList(activity), R.id.pulllistview_item_title).isEmpty());
		assertEquals(asList("全球芯片供应改善"), rows(essayList(activity), R.id.pulllistview_item_title));
		assertEquals("芯片交货周期缩短，供应链压力缓解。", rows(essayList(activity), R.id.pulllistview_item_subtitle).get(0));
		// The search box is emptied once a search has run.
		assertEquals("", box.getText().toString());

		tap(essayList(activity), 1);
		// Position 1, past the list's header row, starts the reader with the match's aid, 29.
		assertEquals(29, shadowOf(activity).getNextStartedActivity().getIntExtra("aid", 0));
	}

	@Test
	public void searchTextIsSentWhole() throws Exception {
		// Each title holds a character with meaning in a URL query (% and &); matching exactly one
		// title shows the whole search text arrives intact, so "R&D" does not shrink to "R" and
		// also match the third title.
		for (String title : new String[] { "存款利率下调0.25%", "R&D投入创新高", "R级台风预警" }) {
			// Titles are URL-encoded because the form body is sent to the server as written.
			stub("/stub/article", "catid=11&title=" + URLEncoder.encode(title, "UTF-8"));
		}
		MainActivity activity = started();
		search(activity, "0.25%");
		waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).equals(asList("存款利率下调0.25%")));
		search(activity, "R&D");
		waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).equals(asList("R&D投入创新高")));
	}
}
