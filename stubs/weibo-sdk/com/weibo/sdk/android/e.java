package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.net.Requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the old Weibo Android SDK's entry class (the SDK is served by no registry and is a
 * sign-in service). Authorising asks the Weibo API (the stand-in server here) for an access token
 * at oauth2/access_token, with no sign-in page, and completes the listener with it on the main
 * thread.
 */
public class e {

	static final String TOKEN_URL = "https://api.weibo.com/oauth2/access_token";

	private static e instance;

	private final String appKey;
	private final String redirectUrl;

	private e(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized e a(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new e(appKey, redirectUrl);
		}
		return instance;
	}

	public void a(Context context, final g listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = new JSONObject(Requests.post(TOKEN_URL, "client_id=" + Requests.encode(appKey)
							+ "&redirect_uri=" + Requests.encode(redirectUrl) + "&grant_type=authorization_code"));
					final Bundle values = new Bundle();
					values.putString("access_token", answer.getString("access_token"));
					values.putString("expires_in", answer.get("expires_in").toString());
					values.putString("uid", answer.get("uid").toString());
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.a(values);
						}
					});
				} catch (final l failure) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.a(failure);
						}
					});
				} catch (final JSONException bad) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.a(new k(bad.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
