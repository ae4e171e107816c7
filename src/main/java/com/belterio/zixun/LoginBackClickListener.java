/*
 * Back button for the login screen: finish, then the right-roll animation, which must follow
 * finish() to apply to this closing.
 */
package com.belterio.zixun;

import android.view.View;

final class LoginBackClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginBackClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.roll_right_in, R.anim.roll_right_out);
    }
}
