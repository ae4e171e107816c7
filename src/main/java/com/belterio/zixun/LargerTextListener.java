/*
 * Steps the essay text size up by one and applies it through the activity, stopping at 4.
 */
package com.belterio.zixun;

import android.view.View;

final class LargerTextListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	LargerTextListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
		// Only values 0 to 3 are raised, so 3 becomes 4 and a click at 4 does nothing.
		if(activity.textSize < 4 && activity.textSize >= 0) {
			++activity.textSize;
			activity.setFontSize(activity.textSize);
		}
    }
}
