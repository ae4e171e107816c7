package com.belterio.zixun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belterio.share.weibo.WeiboShare;

/**
 * Takes StatusCheckRunnable's answer (what 4): a refused token (arg1 0) is dropped, then the Weibo
 * share goes on either way.
 */
final class ShareStatusHandler extends Handler {
	final EssayContentActivity activity;

	ShareStatusHandler(EssayContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			if (msg.arg1 == 0) {
				activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit().remove("token").commit();
			}
			WeiboShare.getInstance().login(activity, activity.shareText());
		}
	}
}
