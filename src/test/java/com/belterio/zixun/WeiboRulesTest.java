/*
 * Pins rules of the Weibo code below the activity level. It covers how the JSON parser maps
 * statuses and retweets, how the image loader treats pause, resume and the visible range, and how
 * the picture popup scales to the screen. It also checks how both timeline adapters format times
 * and retweet text. The status helper builds one status JSON that tests then alter with string
 * replaces, so every case starts from the same shape.
 */
package com.belterio.zixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belterio.zixun.adapter.BlogAdapter;
import com.belterio.zixun.adapter.BlogListAdapter;
import com.belterio.zixun.imageloader.ImageCallback;
import com.belterio.zixun.imageloader.ImageLoader;
import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.view.ImagePopupHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeiboRulesTest extends AppTesting {

	/**
	 * Builds a status whose text is "t " plus the name, with a fixed time and avatar a.png. A
	 * non-empty pictures string also adds the three top-level size links, and a non-null retweet
	 * is nested as retweeted_status.
	 */
	private static String status(String name, String pictures, String retweet) {
		return "{\"text\":\"t " + name + "\",\"source\":\"<a href=\\\"x\\\">s</a>\",\"created_at\":\"Mon Dec 14 08:15:00 +0800 2026\","
				+ "\"user\":{\"id\":1,\"name\":\"" + name + "\",\"profile_image_url\":\"a.png\"},\"pic_urls\":[" + pictures + "]"
				+ (pictures.isEmpty() ? "" : ",\"thumbnail_pic\":\"s.png\",\"bmiddle_pic\":\"m.png\",\"original_pic\":\"o.png\"")
				+ (retweet == null ? "" : ",\"retweeted_status\":" + retweet) + "}";
	}

	@Test
	public void weiboPostsKeepTheirPicturesAndRetweets() {
		// The retweet has a picture entry and size links but its avatar field is swapped for
		// another key; the outer post has no pictures.
		String retweeted = status("转发者", "{\"thumbnail_pic\":\"s.png\"}", null).replace("\"profile_image_url\":\"a.png\"", "\"x\":0");
		List<Map> posts = JsonParser.parseWeibo("{\"statuses\":[" + status("甲", "", retweeted) + "," + status("乙", "", null) + "]}");
		Map first = posts.get(0);
		// The outer post's small link is empty because it has no pictures, while the retweet's
		// small and middle links come under retweeted keys; retweetedphotolink is empty because
		// the retweet's avatar field was removed.
		assertEquals(asList("甲", "", "转发者", "t 转发者", "s.png", "m.png", ""), asList(first.get("name"), first.get("imgsmalllink"),
				first.get("retweetedname"), first.get("retweetedtext"), first.get("retweetedimgsmalllink"),
				first.get("retweetedimgmiddlelink"), first.get("retweetedphotolink")));
		Map second = posts.get(1);
		// A post without a retweet gets no retweeted keys at all, not empty ones, and the numeric
		// user id comes back as the string 1.
		assertFalse(second.containsKey("retweetedname"));
		assertEquals(asList("t 乙", "a.png", "1"), asList(second.get("text"), second.get("photolink"), second.get("uid")));
		// A single empty entry in pic_urls is enough for the small, middle and big links to be
		// taken from the top level.
		Map pictured = (Map) JsonParser.parseWeibo("{\"statuses\":[" + status("丙", "{}", null) + "]}").get(0);
		assertEquals(asList("s.png", "m.png", "o.png"), asList(pictured.get("imgsmalllink"), pictured.get("imgmiddlelink"),
				pictured.get("imgbiglink")));
	}

	@Test
	public void pausedLoaderLoadsOnlyTheVisibleRowsOnceResumedAndDropsWhatArrivesWhilePaused() throws Exception {
		String url = "https://api.weibo.com/img/p1_s.png";
		List<Integer> delivered = Collections.synchronizedList(new ArrayList<>());
		ImageCallback callback = (position, type, drawable) -> delivered.add(position);
		ImageLoader loader = new ImageLoader(320, 470);
		// After both range calls, row 3 is delivered and row 0 is not, so whatever the reversed 6,
		// 1 call does, the range in force still holds 3 and leaves out 0.
		loader.pause();
		loader.setVisibleRange(2, 4);
		loader.setVisibleRange(6, 1);
		loader.loadImage(0, url, "imgsmalllink", callback);
		loader.loadImage(3, url, "imgsmalllink", callback);
		// Requests made while paused get time to be held; after resume, the second sleep and the
		// looper idle flush any late main-thread delivery, so the list must be exactly [3].
		Thread.sleep(300);
		loader.resume();
		waitFor(() -> delivered.contains(3));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(3), delivered);

		// A fresh, unpaused loader is paused once its drawable is cached but before the main
		// looper runs, so the pending delivery for row 7 must be dropped.
		ImageLoader fresh = new ImageLoader(320, 470);
		fresh.loadImage(7, "https://api.weibo.com/img/p2_s.png", "imgsmalllink", callback);
		while (fresh.getCachedDrawable("https://api.weibo.com/img/p2_s.png") == null) {
			Thread.sleep(10);
		}
		fresh.pause();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(delivered.contains(7));
	}

	@Test
	public void popupScalesThePictureByTheSmallerRatioToFitTheScreenAndADragKeepsItOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImagePopupHelper popup = new ImagePopupHelper(activity, 480, 800);
		// Each row is width, height, expected width and expected height for a 480 by 800 screen.
		// 1000x500 scales by min(0.48, 1.6) = 0.48 to 480x240, and 100x200 by min(4.8, 4) = 4 to
		// 400x800.
		for (int[] size : new int[][] { { 1000, 500, 480, 240 }, { 100, 200, 400, 800 } }) {
			Bitmap picture = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			popup.show(new BitmapDrawable(activity.getResources(), picture), null);
			PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Bitmap scaled = ((BitmapDrawable) ((ImageView) window.getContentView().findViewById(R.id.pop_image_dragimageview))
					.getDrawable()).getBitmap();
			assertEquals(asList(size[2], size[3]), asList(scaled.getWidth(), scaled.getHeight()));
			View shown = window.getContentView().findViewById(R.id.pop_image_dragimageview);
			// A drag from 300,300 to 100,100 must not count as the closing tap.
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 100, 0));
			assertTrue(window.isShowing());
			window.dismiss();
		}
	}

	@Test
	public void bothTimelinesShowANoonPostAtNoonATimeInAnotherFormAsItCameAndARetweetIndented() {
		TimeZone zone = TimeZone.getDefault();
		// The adapters format times in the default zone, so it is fixed to Shanghai to match the
		// +0800 in the data and put back in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// The retweet's time becomes a string that is not a date, and avatars are blanked.
			String retweet = status("转发者", "", null).replace("Mon Dec 14 08:15:00 +0800 2026", "刚刚").replace("a.png", "");
			List posts = JsonParser.parseWeibo("{\"statuses\":[" + status("午", "", null)
					.replace("Mon Dec 14 08:15:00", "Wed Dec 16 12:30:00").replace("a.png", "") + ","
					+ status("甲", "", retweet).replace("Mon Dec 14 08:15:00 +0800 2026", "刚刚").replace("a.png", "") + "]}");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ListView list = new ListView(activity);
			for (BaseAdapter adapter : new BaseAdapter[] { new BlogAdapter(activity, posts, list, 480, 800),
					new BlogListAdapter(activity, posts, list, 480, 800) }) {
				// A parseable time shows as month, day, two spaces and hour:minute, so Wed Dec 16
				// 12:30 +0800 gives 12月16日  12:30.
				assertEquals("12月16日  12:30", ((TextView) adapter.getView(0, null, list).findViewById(R.id.blog_item_time)).getText().toString());
				View retweeting = adapter.getView(1, null, list);
				// A time that does not parse is shown as it came for both post and retweet, and
				// retweet text gets two leading tabs, in both adapters.
				assertEquals(asList("刚刚", "刚刚", "\t\tt 转发者"), asList(((TextView) retweeting.findViewById(R.id.blog_item_time)).getText().toString(),
						((TextView) retweeting.findViewById(R.id.blog_item_retweeted_time)).getText().toString(),
						((TextView) retweeting.findViewById(R.id.blog_item_retweeted_text)).getText().toString()));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
