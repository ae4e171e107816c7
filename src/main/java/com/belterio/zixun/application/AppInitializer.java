package com.belterio.zixun.application;

import android.content.Context;

import com.belterio.zixun.imageloader.CacheManager;
import com.belterio.zixun.net.HttpHelper;

/**
 * Start-up work: builds the shared HTTP client that every fetch needs, and empties the article
 * cache once it has expired.
 */
public final class AppInitializer {

	private static AppInitializer instance;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public final void init(Context context) {
		HttpHelper.getClient();
		CacheManager cacheManager = new CacheManager(context);
		if (cacheManager.isCacheExpired()) {
			cacheManager.clearEssays();
		}
	}
}
