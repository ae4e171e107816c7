/*
 * Holds the Weibo share state: the SDK handle and the current access token. login() starts sign-in
 * with a WeiboAuthListener, which fills accessToken. After the user confirms, sendText() posts
 * using that token and logout() sets it back to null.
 */
package com.belterio.share.weibo;

import android.content.Context;
import android.util.Log;

import com.weibo.sdk.android.a_2;

public final class WeiboShare {

	private com.weibo.sdk.android.e weibo = com.weibo.sdk.android.e.a("YOUR_WEIBO_APP_KEY", "http://www.apple.com.cn");
	/**
	 * Package-private so WeiboAuthListener can set it; null before a sign-in callback sets it and
	 * again after logout().
	 */
	a_2 accessToken;

	private static WeiboShare instance;

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static WeiboShare getInstance() {
		if(null == instance) {
			instance = new WeiboShare();
		}
		Log.i("******************************", "******************************");
		return instance;
	}

	/**
	 * 登录
	 * @param context
	 * @param shareContent 
	 */
	public final void login(final Context context, final String shareContent) {
    	weibo.a(context, new WeiboAuthListener(this, context, shareContent));
	}

	/**
	 * 发送文本，结果由ShareRequestListener提示
	 * @param context
	 * @param state
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public final boolean sendText(final Context context, final String state, final String latitude, final String longitude) {
		com.weibo.sdk.android.a.a statusesAPI = new com.weibo.sdk.android.a.a(accessToken);
		statusesAPI.a(state, latitude, longitude, new ShareRequestListener(this, context));
		// Always true; the request's real outcome arrives later through ShareRequestListener.
		return true;
	}

	public final void logout() {
		accessToken = null;
	}

}
