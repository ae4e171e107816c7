/*
 * Tests rules of the article reader and the HTTP helper without the main screen. The reader is
 * started straight from an intent carrying aid and link, then its buttons, stored preferences and
 * WebViewClient are driven directly. The last test checks the code strings HttpHelper returns when
 * the server refuses a request or no connection can be made.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.belterio.zixun.net.HttpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReaderRulesTest extends AppTesting {

	private static EssayContentActivity reader(int aid) {
		Intent intent = new Intent(context(), EssayContentActivity.class).putExtra("aid", aid)
				.putExtra("link", "portal.php?mod=view&aid=" + aid);
		return Robolectric.buildActivity(EssayContentActivity.class, intent).setup().get();
	}

	@Test
	public void textSizeStepsWithinZeroToFour() {
		EssayContentActivity reader = reader(32);
		// Three taps on the larger button reach the top step, 4, shown as zoom 200; five taps on
		// the smaller button then stop at 0, shown as zoom 50, so extra taps are clamped.
		for (int i = 0; i < 3; i++) {
			reader.findViewById(R.id.essaycontent_btn_larger).performClick();
		}
		assertEquals(4, reader.prefs.getInt("size", -1));
		assertEquals(200, reader.webView.getSettings().getTextZoom());
		for (int i = 0; i < 5; i++) {
			reader.findViewById(R.id.essaycontent_btn_smaller).performClick();
		}
		assertEquals(0, reader.textSize);
		assertEquals(50, reader.webView.getSettings().getTextZoom());
	}

	@Test
	public void modeTogglesBetweenDayAndNightAndBothChoicesCarryToTheNextArticle() {
		EssayContentActivity reader = reader(32);
		reader.findViewById(R.id.essaycontent_btn_larger).performClick();
		// One tap switches to mode 0: the button shows the day icon, and the last URL loaded into
		// the page sets a black background.
		reader.modeButton.performClick();
		assertEquals(0, reader.prefs.getInt("mode", -1));
		assertEquals(R.drawable.mode_day_btn, shadowOf(reader.modeButton.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(reader.webView).getLastLoadedUrl().contains("backgroundColor='#000000'"));

		EssayContentActivity next = reader(31);
		assertEquals(R.drawable.mode_day_btn, shadowOf(next.modeButton.getBackground()).getCreatedFromResId());
		WebViewClient client = shadowOf(next.webView).getWebViewClient();
		// The size chosen in the first reader is applied to the second one once its page finishes,
		// read from the shared preferences.
		client.onPageStarted(next.webView, "http://news.example/portal.php?mod=view&aid=31", null);
		client.onPageFinished(next.webView, "http://news.example/portal.php?mod=view&aid=31");
		assertEquals(150, next.webView.getSettings().getTextZoom());
		next.modeButton.performClick();
		assertEquals(1, next.prefs.getInt("mode", -1));
		assertEquals(R.drawable.mode_night_btn, shadowOf(next.modeButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void onlyArticleLinksOpenANewReader() {
		EssayContentActivity reader = reader(32);
		WebViewClient client = shadowOf(reader.webView).getWebViewClient();
		// A link with an aid and json=1 is consumed and starts a new reader for aid 7.
		assertEquals(true, client.shouldOverrideUrlLoading(reader.webView, "http://news.example/portal.php?mod=view&aid=7&json=1"));
		assertEquals(7, shadowOf(reader).getNextStartedActivity().getIntExtra("aid", 0));
		// Without json=1, or on another host, the link is still consumed, but no reader starts.
		assertEquals(true, client.shouldOverrideUrlLoading(reader.webView, "http://news.example/portal.php?mod=view&aid=7"));
		assertEquals(true, client.shouldOverrideUrlLoading(reader.webView, "http://other.example/page.html"));
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void fetchesAnswerOneForARefusalAndTwoForAFailedConnection() {
		HttpHelper.getClient();
		// "1" is the answer when the server refuses the request and "2" when the connection fails
		// (port 9 on localhost); on a refusal, postComment gives null instead of "1".
		assertEquals("1", HttpHelper.fetchText("http://news.example/nothing.php"));
		assertEquals("2", HttpHelper.fetchText("http://localhost:9/"));
		assertEquals("1", HttpHelper.fetchComments(999));
		assertNull(HttpHelper.postComment("http://news.example/nothing.php", "32", "x"));
		assertEquals("2", HttpHelper.postComment("http://localhost:9/", "32", "x"));
	}
}
