/*
 * Follows an article from the home list into EssayContentActivity and on to its comments. The
 * reader is built from the intent recorded by the home list's tap; its WebViewClient callbacks are
 * called by hand to check the loading view, and links from the page are fed back to it. Comments
 * are fetched and posted through CommentActivity with a login in between, and the test server's
 * event log confirms what the reader reported.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belterio.zixun.application.MyApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReaderTest extends AppTesting {

	/** Opens the article in row 1 of the home list, as a tap does. */
	static EssayContentActivity openFirstArticle() {
		MainActivity main = started();
		// Position 1 is the first article, past the list's header row.
		tap(homeList(main), 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EssayContentActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started activities, so the recorded intent is used to build the
		// reader explicitly.
		return Robolectric.buildActivity(EssayContentActivity.class, intent).setup().get();
	}

	static PopupWindow latestPopup() {
		// The most recent popup shown anywhere in the app, used to reach the reader's more menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aTappedRowOpensItsPageWhichLoadsBehindTheLoadingViewAndLinksOnToOtherArticles() throws Exception {
		EssayContentActivity reader = openFirstArticle();
		// articleId is static, so it holds the aid of the reader most recently set up.
		assertEquals(32, EssayContentActivity.articleId);
		WebView page = reader.webView;
		String url = "http://news.example/portal.php?mod=view&aid=32";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The server's event log is polled until it holds an entry with types id:32 sent by the
		// reader.
		waitFor(() -> eventsContain("\"types\":\"id:32\""));

		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, url, null);
		// Between onPageStarted and onPageFinished the loading view is shown and the page hidden;
		// finishing swaps the two.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.essaycontent_loading_view).getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		client.onPageFinished(page, url);
		assertEquals(View.GONE, reader.findViewById(R.id.essaycontent_loading_view).getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());

		// The first href in the page served for aid 32 is fed back as a click; the HTML escapes &
		// as &amp;, which is undone before the call.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(stub("/portal.php?mod=view&aid=32", null));
		assertTrue(link.find());
		assertEquals(true, client.shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&")));
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(31, next.getIntExtra("aid", 0));
		// The new reader gets aid 31 and the relative link with json=1 kept.
		assertEquals("portal.php?mod=view&aid=31&json=1", next.getStringExtra("link"));

		reader.findViewById(R.id.essaycontent_btn_back).performClick();
		assertTrue(reader.isFinishing());
	}

	/**
	 * Wraps the checked exception so the check can run inside a waitFor lambda.
	 */
	static boolean eventsContain(String text) {
		try {
			return stub("/stub/events", null).contains(text);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void moreMenuOpensTheCommentsOfTheArticleOnScreenWherePostingNeedsALogin() throws Exception {
		EssayContentActivity reader = openFirstArticle();
		// A linked article opened and closed again: back on the first one, its comments are shown.
		shadowOf(reader.webView).getWebViewClient().shouldOverrideUrlLoading(reader.webView,
				"http://news.example/portal.php?mod=view&aid=31&json=1");
		// The first reader is paused while the linked reader for aid 31 is set up and closed, then
		// resumed, so the comments opened next must still be those of aid 32.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
		Robolectric.buildActivity(EssayContentActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get()
				.findViewById(R.id.essaycontent_btn_back).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader);
		reader.findViewById(R.id.essaycontent_btn_more).performClick();
		latestPopup().getContentView().findViewById(R.id.more_comment).performClick();
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(32, intent.getIntExtra("thisaid", 0));
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = comments.findViewById(R.id.comment_listview);
		// The server holds two comments for aid 32; each name is followed by a full-width colon.
		waitFor(() -> rows(list, R.id.comment_listview_item_tv_content).size() == 2);
		assertEquals("晨跑者：", rows(list, R.id.comment_listview_item_tv_name).get(0));

		EditText box = comments.findViewById(R.id.comment_edittext);
		box.setText("写得好");
		comments.findViewById(R.id.comment_btn_send).performClick();
		// Without a login, sending only shows a toast asking the user to log in first.
		waitFor(() -> "请先登录后再发表评论".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("reader");
		((EditText) login.findViewById(R.id.login_et_password)).setText("reader123");
		login.findViewById(R.id.login_btn_login).performClick();
		// isReady turning true marks the login as finished before the comment is sent again.
		waitFor(() -> ((MyApplication) context()).isReady());

		comments.findViewById(R.id.comment_btn_send).performClick();
		waitFor(() -> rows(list, R.id.comment_listview_item_tv_content).size() == 3);
		// The new comment appears at the top under the logged-in name, and the toast reports
		// success.
		assertEquals("写得好", rows(list, R.id.comment_listview_item_tv_content).get(0));
		assertEquals("reader：", rows(list, R.id.comment_listview_item_tv_name).get(0));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedCommentFetchTellsTheUser() {
		Intent intent = new Intent(context(), CommentActivity.class).putExtra("thisaid", 999);
		Robolectric.buildActivity(CommentActivity.class, intent).setup();
		// The server refuses the fetch for aid 999, which leads to a toast about the failed load.
		waitFor(() -> "评论加载失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
