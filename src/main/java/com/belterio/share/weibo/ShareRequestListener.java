/*
 * Turns the result of a post started by WeiboShare.sendText into a short toast. Both a(String) and
 * a(l) log the result, store the message in outcome and queue this same object on a main-looper
 * Handler. run() then reads outcome on the UI thread.
 */
package com.belterio.share.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.l;
import com.weibo.sdk.android.net.g;

/**
 * Gets the post's answer on the request's thread and shows its outcome on the main thread.
 */
final class ShareRequestListener implements g, Runnable {

	final WeiboShare owner;

	private final Context context;

	/**
	 * Written by whichever callback fires and read later by run(); the write comes before the
	 * post, so the queued run() sees the text just stored.
	 */
	private String outcome;

	ShareRequestListener(final WeiboShare myOwner, final Context myContext) {
		this.owner = myOwner;
		this.context = myContext;
	}

	@Override
	public final void a(final String response) {
		Log.d("OAuthForSinaWeibo", "the result of uploading text is:" + response);
		outcome = "分享成功";
		// Posting instead of calling run() directly keeps the Toast on the main thread, whatever
		// thread delivers this callback.
		new Handler(Looper.getMainLooper()).post(this);
	}

	@Override
	public final void a(final l e) {
		Log.d("OAuthForSinaWeibo", "sendText_weiboexception", e);
		outcome = "分享失败";
		new Handler(Looper.getMainLooper()).post(this);
	}

	@Override
	public final void run() {
		Toast.makeText(context, outcome, Toast.LENGTH_SHORT).show();
	}

}
