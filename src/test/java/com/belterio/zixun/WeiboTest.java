/*
 * Runs the Weibo timeline inside the main activity. Choosing the second menu entry puts the
 * timeline view in the sliding menu, and rows fill in from the fetched statuses with their
 * pictures. A tapped row opens that user's list, and a tapped picture opens a popup that zooms,
 * drags and closes on a tap. Night mode loads larger pictures, and a refused token shows the
 * failure text. The default zone is set to Shanghai before each test and restored after, since row
 * times are shown in it.
 */
package com.belterio.zixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belterio.zixun.application.MyApplication;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WeiboTest extends AppTesting {

	/**
	 * Captured when the instance is created, before chinaTime runs, so localTime restores the zone
	 * the test began with.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void chinaTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void localTime() {
		TimeZone.setDefault(zone);
	}

	private static ListView openTimeline(MainActivity main) {
		// Tapping the second menu row must make the timeline fragment's view the sliding menu's
		// second child.
		tap(menuList(main), 1);
		assertSame(main.blogView.getView(), main.slidingMenu.getChildAt(1));
		return main.blogView.getView().findViewById(R.id.blog_listview);
	}

	/** Width of the picture shown in a row's image view, 0 while it has none. */
	static int pictureWidth(View row, int imageId) {
		// A missing row, a drawable that is not a bitmap, or one without a bitmap all read as 0,
		// so waits can poll before rows or pictures exist.
		Drawable drawable = row == null ? null : ((ImageView) row.findViewById(imageId)).getDrawable();
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void timelineShowsPostsWithRetweetsAndPicturesAndOpensAUsersTimeline() {
		MainActivity main = started();
		ListView list = openTimeline(main);
		assertEquals("资讯微观察", ((TextView) main.findViewById(R.id.blog_tv_center)).getText().toString());
		waitFor(() -> rows(list, R.id.blog_item_name).size() == 5);
		assertEquals(asList("财经快评", "城市记录者", "资讯观察", "财经快评", "城市记录者"), rows(list, R.id.blog_item_name));
		assertEquals("年末理财，稳字当头。", rows(list, R.id.blog_item_text).get(0));
		assertEquals("12月15日  20:10", rows(list, R.id.blog_item_time).get(0));
		assertEquals("微博 weibo.com", rows(list, R.id.blog_item_source).get(0));
		assertEquals(asList("\t\t早高峰地铁加开了班次，通勤轻松不少。", ""), rows(list, R.id.blog_item_retweeted_text).subList(0, 2));
		// All three pictures must load: post and retweet pictures at width 40 and the photo view
		// at 20.
		waitFor(() -> pictureWidth(list.getChildAt(1), R.id.blog_item_img) == 40
				&& pictureWidth(list.getChildAt(0), R.id.blog_item_retweeted_img) == 40
				&& pictureWidth(list.getChildAt(0), R.id.blog_item_photo) == 20);

		// Tapping the second row replaces the sliding menu's second child with that user's two-row
		// list; its back button brings the timeline view back.
		tap(list, 1);
		View users = main.slidingMenu.getChildAt(1);
		ListView userList = users.findViewById(R.id.blog_list_listview);
		waitFor(() -> rows(userList, R.id.blog_item_text).size() == 2);
		assertEquals(asList("城市记录者", ""), rows(userList, R.id.blog_item_name));
		assertEquals("入选 20", rows(userList, R.id.blog_item_num).get(0));
		waitFor(() -> pictureWidth(userList.getChildAt(0), R.id.blog_item_photo) == 20);
		users.findViewById(R.id.blog_list_btn_back).performClick();
		assertSame(main.blogView.getView(), main.slidingMenu.getChildAt(1));
	}

	@Test
	public void nightModeRowsLoadTheMiddleSizePictures() {
		((MyApplication) context()).setNightMode(true);
		ListView list = openTimeline(started());
		// Night mode is set on the application before start, so the second row's picture must
		// reach 160 wide rather than the 40 seen by day.
		waitFor(() -> list.getChildCount() > 1 && pictureWidth(list.getChildAt(1), R.id.blog_item_img) == 160);
	}

	@Test
	public void aFailedFetchShowsItsFailureText() throws Exception {
		// With this token the fetch fails, so the empty-state text turns to the failure text and
		// the image beside it is hidden.
		stub("/stub/token", "t=revoked");
		MainActivity main = started();
		openTimeline(main);
		TextView state = main.findViewById(R.id.blog_empty_tv);
		waitFor(() -> state.getText().toString().equals("加载失败..."));
		assertEquals(View.GONE, main.findViewById(R.id.blog_empty_imgv).getVisibility());
	}

	private static MotionEvent touch(int action, float... xy) {
		// Values come as x,y pairs, one pointer per pair with ids 0, 1 and so on; a lone trailing
		// value is dropped by the integer halving.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Pointer down and up for index 1, set in the action's pointer-index bits.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@Test
	public void aTappedPictureOpensThePopupThatZoomsDragsSpringsBackAndClosesOnATap() {
		ListView list = openTimeline(started());
		waitFor(() -> list.getChildCount() > 1 && pictureWidth(list.getChildAt(1), R.id.blog_item_img) == 40);
		list.getChildAt(1).findViewById(R.id.blog_item_img).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View spinner = popup.getContentView().findViewById(R.id.pop_image_imageview);
		waitFor(() -> spinner.getVisibility() == View.GONE);
		View image = popup.getContentView().findViewById(R.id.pop_image_dragimageview);
		shadowOf(Looper.getMainLooper()).idle();
		int width = image.getWidth();

		// Fingers 200 apart come to 100 apart, which shrinks the image; lifting the second finger
		// springs it back to the starting width.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 200));
		image.dispatchTouchEvent(touch(SECOND_DOWN, 60, 200, 260, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 200, 210, 200));
		assertTrue(image.getWidth() < width);
		image.dispatchTouchEvent(touch(SECOND_UP, 110, 200, 210, 200));
		waitFor(() -> image.getWidth() == width);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 200));

		// Spreading from 100 to 200 apart enlarges it, and it stays larger after both fingers
		// lift.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 200));
		image.dispatchTouchEvent(touch(SECOND_DOWN, 110, 200, 210, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 200, 260, 200));
		image.dispatchTouchEvent(touch(SECOND_UP, 60, 200, 260, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 200));
		assertTrue(image.getWidth() > width);

		// A one-finger move of 40 must shift the left edge.
		int left = image.getLeft();
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 190, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 190, 200));
		assertNotEquals(left, image.getLeft());

		// A down and up at one point, with no move, counts as a tap and closes the popup.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 200));
		assertFalse(popup.isShowing());
	}
}
