package com.belterio.zixun;

import android.content.Context;
import android.view.View;

import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.net.HttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts the user name and password through the shared client, so the portal's login cookie goes
 * with later requests. The portal's status is LoginResultHandler's code: 0 logged in, 1 wrong
 * password, 2 no such user; 3 is a failed request. A login keeps the account in the "account"
 * preferences.
 */
final class LoginClickListener implements View.OnClickListener, Runnable {
	final LoginActivity activity;
	private String userName;
	private String password;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		userName = activity.userNameEdit.getText().toString();
		password = activity.passwordEdit.getText().toString();
		new Thread(this).start();
	}

	@Override
	public final void run() {
		int code = 3;
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair("username", userName));
		form.add(new BasicNameValuePair("password", password));
		try {
			HttpPost post = new HttpPost(LoginActivity.LOGIN_URL);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = HttpHelper.getClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				Map user = (Map) JsonParser.parseLogin(body).get(0);
				if (user.get("status") != null) {
					code = Integer.parseInt(user.get("status").toString());
				}
				if (code == 0) {
					activity.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
							.putString("username", String.valueOf(user.get("username")))
							.putString("email", String.valueOf(user.get("email")))
							.putString("uid", String.valueOf(user.get("uid"))).commit();
				}
			}
		} catch (IOException e) {
			code = 3;
		} catch (NumberFormatException e) {
			code = 3;
		}
		activity.handler.sendEmptyMessage(code);
	}
}
