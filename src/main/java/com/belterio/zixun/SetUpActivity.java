/*
 * Shows the settings screen. The night-mode checkbox reflects MyApplication's current state, and
 * one SetUpListener handles both the checkbox and the account button.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.belterio.zixun.application.MyApplication;

/**
 * Settings: night mode, and the account.
 */
public class SetUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		SetUpListener listener = new SetUpListener(this);
		CheckBox nightMode = (CheckBox) findViewById(R.id.setup_cb_night);
		// The box is checked before the listener is attached, so restoring the state does not call
		// setNightMode.
		nightMode.setChecked(((MyApplication) getApplication()).isNightMode());
		nightMode.setOnCheckedChangeListener(listener);
		findViewById(R.id.setup_btn_account).setOnClickListener(listener);
		findViewById(R.id.setup_btn_back).setOnClickListener(new FinishClickListener(this));
	}
}
