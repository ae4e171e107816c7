package com.belterio.weibo.auth;

import com.belterio.common.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Weibo API whether a saved access token is still accepted.
 */
public final class WeiboAuth {

	static final String GET_UID_URL = "https://api.weibo.com/2/account/get_uid.json?access_token=";

	private static WeiboAuth instance;

	public static synchronized WeiboAuth getInstance() {
		if (instance == null) {
			instance = new WeiboAuth();
		}
		return instance;
	}

	/**
	 * True when the API accepts the token and, where uid is not empty, the token belongs to uid.
	 */
	public final boolean verifyAccount(String token, String uid) {
		String body = HttpUtils.doGet(GET_UID_URL + token);
		if (body == null) {
			return false;
		}
		try {
			String accountUid = new JSONObject(body).get("uid").toString();
			return uid == null || uid.length() == 0 || uid.equals(accountUid);
		} catch (JSONException e) {
			return false;
		}
	}
}
