/*
 * Checks the app's local caches directly: the article, menu and picture tables through their DAOs,
 * and the "cachetime" preferences timestamp that decides when cached articles expire. Each test
 * writes rows or a timestamp, then calls a DAO, CacheManager or the application's onCreate, and
 * reads the result back.
 */
package com.belterio.zixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.belterio.zixun.application.MyApplication;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.cache.MenuDao;
import com.belterio.zixun.cache.PicCacheDao;
import com.belterio.zixun.imageloader.CacheManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CacheTest extends AppTesting {

	/**
	 * One day in milliseconds is 24 × 60 × 60 × 1000 = 86,400,000; the tests age the stored
	 * timestamp by multiples of it.
	 */
	private static final long DAY = 86400000L;

	/**
	 * The preferences file whose "time" key the tests set or clear to age the cache.
	 */
	private static SharedPreferences cacheTime() {
		return context().getSharedPreferences("cachetime", Context.MODE_PRIVATE);
	}

	@Test
	public void startEmptiesTheArticleCacheOnceItIsAWeekOld() {
		EssayDao essays = new EssayDao(context());
		essays.insertEssay("2026-01-01 08:00", "旧文章", "", 999, 11, "portal.php?mod=view&aid=999", "", 0, 0);
		// Eight days back is past the seven-day limit, so onCreate must empty the article table
		// and store a new timestamp, which is checked as less than a day old.
		cacheTime().edit().putLong("time", System.currentTimeMillis() - 8 * DAY).commit();
		((MyApplication) context()).onCreate();
		assertEquals(0, essays.queryEssays(null, null, null).size());
		assertTrue(System.currentTimeMillis() - cacheTime().getLong("time", 0) < DAY);
	}

	@Test
	public void cacheExpiresAfterSevenDaysAndOnlyOnline() {
		CacheManager manager = new CacheManager(context());
		// With no timestamp stored, the first check reports not expired and records one.
		cacheTime().edit().clear().commit();
		assertFalse(manager.isCacheExpired());
		assertTrue(cacheTime().contains("time"));
		cacheTime().edit().putLong("time", System.currentTimeMillis() - 6 * DAY).commit();
		assertFalse(manager.isCacheExpired());
		cacheTime().edit().putLong("time", System.currentTimeMillis() - 7 * DAY).commit();
		// Exactly seven days counts as expired, and an immediate second call returns false, so the
		// expiring call has reset the timestamp.
		assertTrue(manager.isCacheExpired());
		assertFalse(manager.isCacheExpired());
		cacheTime().edit().putLong("time", System.currentTimeMillis() - 7 * DAY).commit();
		// Offline, an aged timestamp is not treated as expired, so cached articles stay usable
		// without a network.
		offline();
		assertFalse(manager.isCacheExpired());
	}

	@Test
	public void essaysComeNewestFirstBySelectionAndLimit() {
		EssayDao essays = new EssayDao(context());
		for (int aid = 1; aid <= 5; aid++) {
			// Dates running from day 1 to day 5 make aid 5 the newest; sid is aid % 2, so aids 1,
			// 3 and 5 get sid 1.
			essays.insertEssay("2026-12-0" + aid + " 08:00", "文章" + aid, "", aid, 11, "", "", aid % 2, 0);
		}
		// With sid 1 and a limit of "2", the two newest odd rows remain, 5 before 3.
		List<Map<String, String>> odd = essays.queryEssays("bid=? and sid=?", new String[] { "0", "1" }, "2");
		assertEquals(asList("文章5", "文章3"), asList(odd.get(0).get("title"), odd.get(1).get("title")));
		essays.clearEssays();
		assertEquals(0, essays.queryEssays(null, null, null).size());
	}

	@Test
	public void menusAndPicturesAreKeptUntilCleared() {
		MenuDao menus = new MenuDao(context());
		menus.insertMenu("11", "1", "service.php?mod=article&catid=11", "国内");
		Map<String, String> menu = (Map<String, String>) menus.queryMenus("_id>=?", new String[] { "0" }).get(0);
		assertEquals(asList("11", "1", "国内"), asList(menu.get("catid"), menu.get("upid"), menu.get("catname")));
		menus.clearMenus();
		assertEquals(0, menus.queryMenus(null, null).size());

		PicCacheDao pictures = new PicCacheDao(context());
		pictures.insertPic("http://portal.example/a.png", "/sdcard/hjsy/a.png");
		assertEquals("/sdcard/hjsy/a.png", ((Map) pictures.queryPics().get(0)).get("sdpath"));
		pictures.clearPics();
		assertEquals(0, pictures.queryPics().size());
	}
}
