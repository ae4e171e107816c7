package com.weibo.sdk.android.a;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.l;
import com.weibo.sdk.android.net.Requests;
import com.weibo.sdk.android.net.g;

/**
 * STAND-IN for the Weibo SDK's statuses API: posts a status to statuses/update.json on a background
 * thread and hands the answer to the listener there.
 */
public class a {

	static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";

	private final a_2 token;

	public a(a_2 token) {
		this.token = token;
	}

	public void a(String status, String latitude, String longitude, final g listener) {
		final StringBuilder form = new StringBuilder("access_token=").append(Requests.encode(token.b()))
				.append("&status=").append(Requests.encode(status));
		if (latitude != null && latitude.length() > 0) {
			form.append("&lat=").append(Requests.encode(latitude));
		}
		if (longitude != null && longitude.length() > 0) {
			form.append("&long=").append(Requests.encode(longitude));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.a(Requests.post(UPDATE_URL, form.toString()));
				} catch (l e) {
					listener.a(e);
				}
			}
		}).start();
	}
}
