package com.belterio.zixun;

import android.view.View;

/**
 * Posts the typed comment off the UI thread; an empty one is not sent.
 */
final class CommentSendListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentSendListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String message = activity.editText.getText().toString().trim();
		if (message.length() > 0) {
			new Thread(new CommentTask(activity, message)).start();
		}
	}
}
