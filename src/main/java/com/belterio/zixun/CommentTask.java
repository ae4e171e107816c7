package com.belterio.zixun;

import android.os.Message;

import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.net.HttpHelper;

import java.util.List;

/**
 * With no message, fetches the comments (what 0 with the list, or 1 on failure); with one, posts it
 * (what 2 with the portal's [uid, msg], or 3 on failure).
 */
final class CommentTask implements Runnable {
	final CommentActivity activity;
	private final String message;

	CommentTask(CommentActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Message msg = activity.handler.obtainMessage();
		HttpHelper.getClient();
		if (message == null) {
			String json = HttpHelper.fetchComments(activity.aid);
			if (json.equals("1") || json.equals("2")) {
				msg.what = 1;
			} else {
				msg.what = 0;
				msg.obj = JsonParser.parseComments(json);
			}
		} else {
			String answer = HttpHelper.postComment(CommentActivity.POST_URL, Integer.toString(activity.aid), message);
			List result = answer == null || answer.equals("2") ? null : JsonParser.parseMessage(answer);
			if (result == null || result.size() < 2) {
				msg.what = 3;
			} else {
				msg.what = 2;
				msg.obj = result;
			}
		}
		activity.handler.sendMessage(msg);
	}
}
