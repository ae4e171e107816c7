package com.weibo.sdk.android.net;

import com.weibo.sdk.android.l;

/**
 * STAND-IN for the Weibo SDK's request listener. It is called on the request's own thread.
 */
public interface g {

	/** The API's answer. */
	void a(String response);

	void a(l e);
}
