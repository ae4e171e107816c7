/*
 * Drives the article reader's share menu from start to finish. Each test opens the first article,
 * taps more, then share, then one item, and checks what leaves the app. The WeChat items must hand
 * an intent to the installed package, carrying the article link and a scene number. The Weibo item
 * must bring up a compose dialog whose confirm posts to the timeline, or shows the failure toast
 * when the post is refused. The shares are expected to show up in the reported events for aid 32,
 * and a separate test pins which token and second argument the account check accepts.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.belterio.common.http.HttpUtils;
import com.belterio.weibo.auth.WeiboAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTesting {

	/** The reader's more menu, then 分享, then the item. */
	private static PopupWindow share(EssayContentActivity reader, int item) {
		// Each click opens a new popup, so latestPopup is read again after each one: first the
		// more menu, then the share menu whose item is clicked.
		reader.findViewById(R.id.essaycontent_btn_more).performClick();
		ReaderTest.latestPopup().getContentView().findViewById(R.id.more_share).performClick();
		// The returned window is the share menu itself, so callers can check that choosing an item
		// closed it.
		PopupWindow menu = ReaderTest.latestPopup();
		menu.getContentView().findViewById(item).performClick();
		return menu;
	}

	@Test
	public void weChatGetsTheArticleForAChatOrForMomentsAndEachShareIsReported() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The package is registered with the shadow package manager before the reader opens, so
		// the app finds it installed when the item is tapped.
		shadowOf(context().getPackageManager()).installPackage(weChat);
		EssayContentActivity reader = ReaderTest.openFirstArticle();

		// Scene 0 goes through the chat item and scene 1 through the moments item, and the
		// intent's scene extra must equal the loop counter; the same reader shares twice.
		for (int scene = 0; scene <= 1; scene++) {
			PopupWindow menu = share(reader, scene == 0 ? R.id.share_weixin_friend : R.id.share_weixin_timeline);
			assertFalse(menu.isShowing());
			Intent handed = shadowOf(reader).getNextStartedActivity();
			assertEquals("com.tencent.mm", handed.getComponent().getPackageName());
			assertTrue(handed.getStringExtra("_wxtextobject_text").endsWith("http://news.example/portal.php?mod=view&aid=32"));
			assertEquals(scene, handed.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		}
		// The report is awaited once, after both shares.
		waitFor(() -> ReaderTest.eventsContain("\"types\":\"aid:32\""));
	}

	/** The compose dialog that the Sina Weibo item brings up once signed in. */
	private static AlertDialog composeOnWeibo(EssayContentActivity reader) {
		share(reader, R.id.share_sina);
		// The dialog comes only once sign-in has finished, hence the wait instead of a direct
		// read.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sinaWeiboSignsInAndPostsTheConfirmedTextToTheTimeline() {
		EssayContentActivity reader = ReaderTest.openFirstArticle();
		AlertDialog compose = composeOnWeibo(reader);
		assertEquals("说点什么吧...", shadowOf(compose).getTitle().toString());
		// An absent token reads as the empty string, which the last test shows the check refuses,
		// so passing here proves sign-in stored a real token.
		String token = reader.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("token", "");
		assertTrue(WeiboAuth.getInstance().verifyAccount(token, ""));

		compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The timeline JSON escapes slashes, so the link is matched in its escaped form.
		waitFor(() -> timeline(token).contains("http:\\/\\/news.example\\/portal.php?mod=view&aid=32"));
		waitFor(() -> ReaderTest.eventsContain("\"types\":\"aid:32\""));
	}

	@Test
	public void aPostTheApiRefusesIsNotToldAsShared() throws Exception {
		EssayContentActivity reader = ReaderTest.openFirstArticle();
		AlertDialog compose = composeOnWeibo(reader);
		// The reset comes after the dialog is up, so sign-in has already succeeded and only the
		// post meets the reset state.
		stub("/stub/reset", "");
		compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String timeline(String token) {
		// Fetches the followed timeline with the given token; callers search the raw response
		// text.
		return HttpUtils.doGet("https://api.weibo.com/2/statuses/friends_timeline.json?access_token=" + token);
	}

	@Test
	public void cancelPostsNothingAndTheShareMenuCancelCloses() {
		EssayContentActivity reader = ReaderTest.openFirstArticle();
		AlertDialog compose = composeOnWeibo(reader);
		compose.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !compose.isShowing());
		String token = reader.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("token", "");
		// Matching on aid=32 alone catches the link whether its slashes are escaped or not; no
		// toast at all may appear, neither success nor failure.
		assertFalse(timeline(token).contains("aid=32"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// The menu is reopened through more and share, and its cancel item must close it just as
		// the share items do.
		PopupWindow menu = share(reader, R.id.share_cancel);
		assertFalse(menu.isShowing());
	}

	@Test
	public void weiboAccountCheckTakesOnlyATokenTheApiAccepts() {
		// The same token passes with an empty second argument or 1001 but not with 1002, and a
		// rejected or empty token always fails.
		assertTrue(WeiboAuth.getInstance().verifyAccount("2.00PortalTokenForTimeline", ""));
		assertTrue(WeiboAuth.getInstance().verifyAccount("2.00PortalTokenForTimeline", "1001"));
		assertFalse(WeiboAuth.getInstance().verifyAccount("2.00PortalTokenForTimeline", "1002"));
		assertFalse(WeiboAuth.getInstance().verifyAccount("revoked", ""));
		assertFalse(WeiboAuth.getInstance().verifyAccount("", ""));
	}
}
