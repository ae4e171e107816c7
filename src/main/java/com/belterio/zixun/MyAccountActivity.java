/*
 * Shows the user name and email that LoginClickListener saved in the "account" preferences after a
 * successful login. When nothing was saved, each label shows only its prefix. The back button
 * finishes the screen.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The account that logged in.
 */
public class MyAccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		SharedPreferences account = getSharedPreferences("account", MODE_PRIVATE);
		((TextView) findViewById(R.id.account_tv_name)).setText("用户名：" + account.getString("username", ""));
		((TextView) findViewById(R.id.account_tv_email)).setText("邮箱：" + account.getString("email", ""));
		findViewById(R.id.account_btn_back).setOnClickListener(new FinishClickListener(this));
	}
}
