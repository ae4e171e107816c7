/*
 * Checks the stored account key with WeiboAuth and posts the result to the essay activity's
 * handler as message 4, with the status in arg1.
 */
package com.belterio.zixun;

import android.os.Message;

import com.belterio.weibo.auth.WeiboAuth;

final class StatusCheckRunnable implements Runnable {
	final EssayContentActivity activity;
	
    private final String key;
	
	StatusCheckRunnable(EssayContentActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}
	
	@Override
	public final void run() {
		// A verified account gives status 2, anything else 0; the second argument is always empty.
		int statusCode = WeiboAuth.getInstance().verifyAccount(key, "") ? 2 : 0;
		Message msg = activity.handler.obtainMessage();
		msg.what = 4;
		msg.arg1 = statusCode;
		activity.handler.sendMessage(msg);
	}
}
