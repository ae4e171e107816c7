/*
 * Switches the saved reading mode between day and night and changes the mode button's picture to
 * match.
 */
package com.belterio.zixun;

import android.view.View;

final class ThemeToggleListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	ThemeToggleListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
    	// Saved mode 0 turns to 1 with the night button shown, and 1 turns to 0 with the day
    	// button; any other saved value is left as it is.
    	if(activity.prefs.getInt("mode", 1) == 0) {
			activity.modeButton.setBackgroundResource(R.drawable.mode_night_btn);
			activity.setReadMode(1);
		} else if(activity.prefs.getInt("mode", 1) == 1) {
			activity.modeButton.setBackgroundResource(R.drawable.mode_day_btn);
			activity.setReadMode(0);
		}
    }
}
