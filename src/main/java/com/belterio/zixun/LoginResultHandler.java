/*
 * Turns the login result code sent in message.what into UI.
 */
package com.belterio.zixun;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belterio.zixun.application.MyApplication;

final class LoginResultHandler extends Handler {
	final LoginActivity activity;
	
	LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		// Code 0 marks the application ready, opens the account screen and finishes login so Back
		// does not return to it.
		if (message.what == 0) {
			((MyApplication)activity.getApplication()).setReady(true);
			Intent intent = new Intent(activity, MyAccountActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
			activity.finish();
		} else if (message.what == 1) {
			Toast.makeText(activity, "密码错误", Toast.LENGTH_LONG).show();
		} else if (message.what == 2) {
			Toast.makeText(activity, "用户不存在", Toast.LENGTH_LONG).show();
		} else if (message.what == 3) {
			Toast.makeText(activity, "页面请求失败", Toast.LENGTH_LONG).show();
		}
	}
}
