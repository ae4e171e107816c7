/*
 * Finishes the activity it was given and sets the roll-right animations. The call comes right
 * after finish so that exit uses them.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.view.View;

/**
 * A back button: closes its screen.
 */
final class FinishClickListener implements View.OnClickListener {
	final Activity activity;

	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.roll_right_in, R.anim.roll_right_out);
	}
}
