/*
 * Checks the list views' paging rules against the served article data. A first load that fills a
 * page hands its rows to a handler post, a load-more that finds nothing raises the limit, and
 * search highlight markup is stripped. Loads run on the test thread, and the main looper is idled
 * to apply the posted rows.
 */
package com.belterio.zixun.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belterio.zixun.AppTesting;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListRulesTest extends AppTesting {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();
	/**
	 * Rows that a load posts here appear only once the test idles the main looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final EssayDao dao = new EssayDao(activity);

	private EssayListView essayList(String url) {
		// Builds the shared HTTP client before the view fetches anything.
		HttpHelper.getClient();
		EssayListView view = new EssayListView(activity, new SlidingMenuView(activity), new JsonParser(), handler, dao);
		view.setUrl(url);
		view.setSid(7);
		view.setBid(0);
		view.resetPage();
		return view;
	}

	/**
	 * Joins each row's aid in list order, separated by spaces, so a whole list compares as one
	 * string.
	 */
	private static String aids(List items) {
		StringBuilder aids = new StringBuilder();
		for (Object item : items) {
			aids.append(((Map) item).get("aid")).append(' ');
		}
		return aids.toString().trim();
	}

	@Test
	public void essayListMovesOnAfterAFullPageAndGrowsByTenWhenALoadMoreFindsNothing() {
		EssayListView view = essayList("service.php?mod=article&catid=0&perpage=10&page=1");
		Message first = new Message();
		// Mode 0 is the first load, and 1 is load-more; arg1 0 marks success, while 1 marks
		// failure, as below.
		view.loadArticles(handler, first, 0);
		assertEquals(0, first.arg1);
		// The shown rows change only on the UI thread.
		assertTrue(view.items.isEmpty());
		// After a full page of ten rows the limit is 20, and the load-more that follows brings the
		// rows to aids 32 down to 13.
		assertEquals(20, view.limit);
		view.loadArticles(handler, new Message(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("32 31 30 29 28 27 26 25 24 23 22 21 20 19 18 17 16 15 14 13", aids(view.items));

		EssayListView shortPage = essayList("service.php?mod=article&catid=31&perpage=10&page=1");
		shortPage.setSid(8);
		shortPage.loadArticles(handler, new Message(), 0);
		shortPage.loadArticles(handler, new Message(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 2 1", aids(shortPage.items));
		// Catid 31 has three articles, and after the empty load-more the limit is 23.
		assertEquals(23, shortPage.limit);

		Message failed = new Message();
		// An address the server does not serve sets arg1 to 1.
		essayList("nothing.php?mod=article&page=1").loadArticles(handler, failed, 0);
		assertEquals(1, failed.arg1);
	}

	@Test
	public void homeViewMovesOnAfterAFullPageAndGrowsByTenWhenALoadMoreFindsNothing() {
		HomeView view = new HomeView(activity, new SlidingMenuView(activity), 0, new JsonParser(), handler, dao);
		// The constructor starts its own loader; waiting for it to finish keeps its rows out of
		// the test's loads.
		waitFor(() -> view.loader.getStatus() == AsyncTask.Status.FINISHED);
		view.setSectionId(5);
		view.setUrl("service.php?mod=article&catid=0&perpage=10&page=1");
		Message first = new Message();
		view.loadPageData(handler, first, 0);
		assertEquals(0, first.arg1);
		// HomeView applies the same limit rule to itemCount.
		assertEquals(20, view.itemCount);
		view.loadPageData(handler, new Message(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, view.items.size());
		assertEquals("13", String.valueOf(((Map) view.items.get(19)).get("aid")));

		view.setSectionId(6);
		view.resetPage();
		view.resetItemCount();
		view.setUrl("service.php?mod=article&catid=31&perpage=10&page=1");
		view.loadPageData(handler, new Message(), 0);
		view.loadPageData(handler, new Message(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 2 1", aids(view.items));
		assertEquals(23, view.itemCount);
	}

	@Test
	public void highlightMarkupIsStrippedFromTitlesAndDescriptions() {
		EssayListView view = essayList("search.php?mod=portal&srchtxt=a&json=1&searchsubmit=yes");
		Map<String, Object> hit = new HashMap<>();
		hit.put("title", "全球<strong><font color=\"#ff0000\">芯片</font></strong>供应");
		hit.put("description", "<strong><font color=\"#ff0000\">芯片</font></strong>交货");
		view.setItems(new java.util.ArrayList<>(asList(hit)));
		// Only the strong and font tags around the matched word are removed; the text keeps its
		// order.
		view.stripHighlightMarkup();
		assertEquals(asList("全球芯片供应", "芯片交货"), asList(hit.get("title"), hit.get("description")));
	}
}
