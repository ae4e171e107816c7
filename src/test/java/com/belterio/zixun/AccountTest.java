/*
 * Drives the login and settings screens through Robolectric against MyApplication and the login
 * result handler. Two tests click through real screens and wait for the background login to
 * finish, two call the handler with each code, and one follows the settings menu. The login tests
 * depend on the accounts the portal answers for.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTesting {

	/**
	 * The test context is taken to be the app itself, whose night-mode and ready flags the tests
	 * check.
	 */
	private static MyApplication app() {
		return (MyApplication) context();
	}

	private static LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText(name);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		// The click starts LoginClickListener's background thread, so callers poll with waitFor
		// instead of asserting at once.
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	@Test
	public void settingsSwitchNightModeAndOpenLoginOrMyAccount() {
		MainActivity main = started();
		ListView menu = menuList(main);
		// The menu's last row holds the footer button that starts SetUpActivity, and its intent is
		// then used to build that screen.
		menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu)
				.findViewById(R.id.essay_pulltolv_footerview_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, intent).setup().get();

		((CheckBox) setUp.findViewById(R.id.setup_cb_night)).performClick();
		assertTrue(app().isNightMode());
		setUp.findViewById(R.id.setup_btn_account).performClick();
		// Not ready yet, so the account item leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
		// Setting ready here stands in for a login, which switches the account item to
		// MyAccountActivity.
		app().setReady(true);
		setUp.findViewById(R.id.setup_btn_account).performClick();
		assertEquals(MyAccountActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
		setUp.findViewById(R.id.setup_btn_back).performClick();
		assertTrue(setUp.isFinishing());
	}

	@Test
	public void loginMarksTheAppReadyAndShowsTheAccount() {
		LoginActivity login = logIn("reader", "reader123");
		// Code 0 finishes the login screen, so finishing marks the end of the background login.
		waitFor(login::isFinishing);
		assertTrue(app().isReady());
		Intent intent = shadowOf(login).getNextStartedActivity();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
		assertEquals("用户名：reader", ((TextView) account.findViewById(R.id.account_tv_name)).getText().toString());
		// The email comes from the portal's login answer, saved in the "account" preferences.
		assertEquals("邮箱：reader@news.example", ((TextView) account.findViewById(R.id.account_tv_email)).getText().toString());
		account.findViewById(R.id.account_btn_back).performClick();
		assertTrue(account.isFinishing());
	}

	@Test
	public void aWrongPasswordAnUnknownUserAndAFailedRequestEachSayWhy() {
		logIn("reader", "wrong");
		// A wrong password comes back as code 1, whose toast is the one at toasts[1] below.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn("nobody", "x");
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Empty fields end as code 3, the toast for a failed request, and the app stays not ready.
		LoginActivity login = logIn("", "");
		waitFor(() -> "页面请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app().isReady());
		login.findViewById(R.id.login_btn_back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void resultHandlerCodes() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Index 0 is unused, so each code from 1 to 3 lines up with its expected toast.
		String[] toasts = { null, "密码错误", "用户不存在", "页面请求失败" };
		for (int what = 1; what <= 3; what++) {
			login.handler.handleMessage(Message.obtain(login.handler, what));
			assertEquals(toasts[what], ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		// An unknown code like 9 shows no toast and does not finish the screen.
		login.handler.handleMessage(Message.obtain(login.handler, 9));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());
		// Only code 0 marks the app ready and finishes the login screen.
		login.handler.handleMessage(Message.obtain(login.handler, 0));
		assertTrue(app().isReady());
		assertTrue(login.isFinishing());
	}
}
