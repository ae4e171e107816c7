package com.belterio.zixun;

import android.content.Context;
import android.view.View;

/**
 * The share menu's Sina Weibo item: checks the saved Weibo token off the UI thread; the reader's
 * handler then goes on to share.
 */
final class WeiboShareClickListener implements View.OnClickListener {
	final EssayContentActivity activity;

	WeiboShareClickListener(EssayContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.sharePopup.dismiss();
		String token = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("token", "");
		new Thread(new StatusCheckRunnable(activity, token)).start();
	}
}
