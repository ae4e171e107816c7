/*
 * Opens the comment screen for the article now shown, after closing the popup that held the
 * button, and slides the new screen in from the right.
 */
package com.belterio.zixun;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

final class CommentClickListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
    private final PopupWindow popupWindow;
	
	CommentClickListener(EssayContentActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
		Intent intent = new Intent(activity, CommentActivity.class);
		// The id comes from a static field on the activity, so it is whatever article set it last,
		// not a value stored in this listener.
		intent.putExtra("thisaid", EssayContentActivity.articleId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
	}
}
