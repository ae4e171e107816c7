/*
 * Handles the settings screen's two controls. The checkbox passes its state straight to
 * MyApplication.setNightMode, and the account item opens MyAccountActivity or LoginActivity.
 */
package com.belterio.zixun;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.belterio.zixun.application.MyApplication;

/**
 * The settings' night-mode switch, and its account item: my account when logged in, else login.
 */
final class SetUpListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	final SetUpActivity activity;

	SetUpListener(SetUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		((MyApplication) activity.getApplication()).setNightMode(checked);
	}

	@Override
	public final void onClick(View v) {
		// isReady is taken as the login state, and it is read on every click, so logging in
		// elsewhere changes the target next time.
		boolean loggedIn = ((MyApplication) activity.getApplication()).isReady();
		activity.startActivity(new Intent(activity, loggedIn ? MyAccountActivity.class : LoginActivity.class));
		// Called right after startActivity so the opening uses the roll-left animations.
		activity.overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
	}
}
