/*
 * Back button for the essay screen: it finishes the activity and then sets the right-roll exit
 * animation, which must follow finish() to apply to this closing.
 */
package com.belterio.zixun;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	BackClickListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.roll_right_in, R.anim.roll_right_out);
	}
}
