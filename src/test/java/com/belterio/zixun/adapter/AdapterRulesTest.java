/*
 * Pins how three list adapters turn category and article maps into display rows and counts. The
 * helpers build maps from alternating keys and values, and read one key from each display item as
 * a string, so a missing key shows as "null". Orders are checked through catname and title. The
 * periodical titles are the exception: they are read from the inflated row views.
 */
package com.belterio.zixun.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

	/**
	 * Arguments alternate key and value; an odd count fails on the last index.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> category(int catid, int upid, String name) {
		return map("catid", catid, "upid", upid, "catname", name);
	}

	private static List<String> names(List items, String key) {
		List<String> names = new ArrayList<>();
		for (Object item : items) {
			names.add(String.valueOf(((Map) item).get(key)));
		}
		return names;
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void categoriesAreGroupedWithThePeriodicalGroupLastAndHidden() {
		List<Map<String, Object>> categories = new ArrayList<>(asList(category(3, 0, "和君视野"), category(31, 3, "第一期-十月"),
				category(1, 0, "新闻"), category(11, 1, "国内"), category(2, 0, "财经"), category(12, 1, "国际")));
		CategoryAdapter adapter = new CategoryAdapter(activity, categories);
		// The catid 3 group ends up last although it came first in the input, and its two rows are
		// left out of getCount: 6 display items against a count of 4.
		assertEquals(asList("新闻", "国内", "国际", "财经", "和君视野", "第一期-十月"), names(adapter.getDisplayItems(), "catname"));
		assertEquals(4, adapter.getCount());
		// The constructor writes a group index into the source maps: catid 1 gets 0, catid 2 gets
		// 1 and catid 3 gets 2.
		assertEquals(asList(0, 1, 2), asList(categories.get(2).get("group"), categories.get(4).get("group"),
				categories.get(0).get("group")));

		CategoryAdapter withoutPeriodicals = new CategoryAdapter(activity, new ArrayList<>(asList(category(1, 0, "新闻"),
				category(11, 1, "国内"), category(111, 11, "北京"))));
		// Only one level of children shows, so catid 111 under 11 is dropped; with no catid 3
		// group, count and display size agree at 2.
		assertEquals(asList("新闻", "国内"), names(withoutPeriodicals.getDisplayItems(), "catname"));
		assertEquals(2, withoutPeriodicals.getCount());
	}

	@Test
	public void periodicalsStartAfterTheirGroupAndSplitTheirNames() {
		List<Map<String, Object>> display = asList(category(1, 0, "新闻"), category(3, 0, "和君视野"),
				category(31, 3, "第一期-2026年10月"), category(32, 3, "第二期-2026年11月-增刊"));
		PeriodicalAdapter adapter = new PeriodicalAdapter(activity, display);
		// Only the rows after catid 3 are counted, giving 2. Row 1's name splits on '-' into title
		// and subtitle, and its third part is dropped.
		assertEquals(2, adapter.getCount());
		ListView list = new ListView(activity);
		TextView title = adapter.getView(1, null, list).findViewById(R.id.periodical_tv1);
		TextView subtitle = adapter.getView(1, null, list).findViewById(R.id.periodical_tv2);
		assertEquals(asList("第二期", "2026年11月"), asList(title.getText().toString(), subtitle.getText().toString()));
		// Without a catid 3 entry, these four entries give a count of 3.
		assertEquals(3, new PeriodicalAdapter(activity, asList(category(1, 0, "a-b"), category(2, 0, "c-d"),
				category(4, 0, "e-f"), category(5, 0, "g-h"))).getCount());
	}

	@Test
	public void overviewListsTheCategoriesUnderUpIdEachFollowedByItsOwnArticles() {
		List<Map<String, Object>> categories = asList(category(1, 0, "新闻"), category(11, 1, "国内"), category(2, 0, "财经"));
		List<Map<String, Object>> articles = asList(map("aid", "9", "catid", "2", "title", "b"), map("aid", "8", "catid", "1",
				"title", "a"), map("aid", "7", "catid", "11", "title", "c"), category(1, 0, "新闻"));
		// Under up id 0, each top category is followed by its own articles (catid 1 then aid 8,
		// catid 2 then aid 9); the child category, its article and the category map mixed into the
		// articles do not appear.
		ArticleListAdapter adapter = new ArticleListAdapter(activity, "0", categories, articles);
		assertEquals(asList("新闻", "null", "财经", "null"), names(adapter.getDisplayItems(), "catname"));
		assertEquals(asList("null", "a", "null", "b"), names(adapter.getDisplayItems(), "title"));
		// Reloading under up id 1 lists catid 11 followed by its article c, for a count of 2.
		adapter.loadItems(categories, articles, "1");
		assertEquals(asList("国内", "c"), asList(names(adapter.getDisplayItems(), "catname").get(0),
				names(adapter.getDisplayItems(), "title").get(1)));
		assertEquals(2, adapter.getCount());
	}
}
