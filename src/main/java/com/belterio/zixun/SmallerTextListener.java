/*
 * Steps the essay text size down by one and applies it through the activity, stopping at 0.
 */
package com.belterio.zixun;

import android.view.View;

final class SmallerTextListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	SmallerTextListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
		// Only values 1 to 4 are lowered, so 1 becomes 0 and a click at 0 does nothing.
		if(activity.textSize <= 4 && activity.textSize > 0) {
			--activity.textSize;
			activity.setFontSize(activity.textSize);
		}
    }
}
