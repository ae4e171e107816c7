/*
 * Builds the login form and keeps LoginResultHandler in handler, where LoginClickListener's
 * background thread sends its status code. The handler exists before either button is wired, so no
 * click can reach a null handler. As the tests show, code 0 finishes this screen.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

/**
 * Logs in to the portal by user name and password.
 */
public class LoginActivity extends Activity {

	static final String LOGIN_URL = "http://news.example/member.php?mod=logging&action=login&loginsubmit=yes&json=1";

	EditText userNameEdit;
	EditText passwordEdit;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new LoginResultHandler(this);
		userNameEdit = (EditText) findViewById(R.id.login_et_username);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);
		findViewById(R.id.login_btn_back).setOnClickListener(new LoginBackClickListener(this));
		findViewById(R.id.login_btn_login).setOnClickListener(new LoginClickListener(this));
	}
}
