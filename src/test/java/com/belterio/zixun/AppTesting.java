package com.belterio.zixun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.imageloader.ContentLoadTask;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.view.EssayPanel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared setup: every test starts with the app's static state and the stand-in server's data as
 * a fresh install would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {

	@Before
	public final void freshInstall() throws Exception {
		for (String[] field : new String[][] { { "com.belterio.zixun.cache.CacheDbHelper", "instance" },
				{ "com.belterio.share.weibo.WeiboShare", "instance" },
				{ "com.belterio.weixin.share.WeixinShare", "instance" } }) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		((AbstractHttpClient) HttpHelper.getClient()).getCookieStore().clear();
		HttpHelper.imagePaths.clear();
		ContentLoadTask.latestResult = null;
		EssayPanel.sharedCategories = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stub("/stub/reset", "");
	}

	/** The launcher activity, started from the manifest's launch intent. */
	protected static ActivityController<MainActivity> launch() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage("com.belterio.zixun");
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Started and with its first screen loaded: home list and menu. */
	protected static MainActivity started() {
		MainActivity activity = launch().get();
		waitFor(() -> activity.panel.getItems() != null && !rows(homeList(activity), R.id.pulllistview_item_title).isEmpty());
		return activity;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void offline() {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (IndexOutOfBoundsException listChangingOnAWorkerThread) {
				// read again on the next turn
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	protected static ListView homeList(MainActivity activity) {
		return activity.homeView.getView().findViewById(R.id.shouye_pulltorefreshlv);
	}

	protected static ListView menuList(MainActivity activity) {
		return activity.panel.getRootView().findViewById(R.id.essay_listview);
	}

	protected static ListView essayList(MainActivity activity) {
		return activity.essayView.getView().findViewById(R.id.essaylist_pulltorefreshlv);
	}

	/** The text of the view textId in each row, header and footer rows left out. */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) >= 0) {
				View row = adapter.getView(i, null, list);
				TextView text = textId == 0 ? findText(row) : row.findViewById(textId);
				texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
			}
		}
		return texts;
	}

	private static TextView findText(View row) {
		return row instanceof TextView ? (TextView) row : findText(((android.view.ViewGroup) row).getChildAt(0));
	}

	/** A slow one-finger drag (no fling) from fromY to toY, across the middle of the view. */
	protected static void drag(View view, float fromY, float toY) {
		long start = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
		long time = start;
		for (int i = 1; i <= 10; i++) {
			time += 300;
			view.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		// Lifted after the finger has rested, so the list does not fling.
		view.dispatchTouchEvent(MotionEvent.obtain(start, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pull-to-refresh: a long drag down from the top. */
	protected static void pull(ListView list) {
		drag(list, 20, list.getHeight() - 10);
	}

	/** Scrolls to the end of the list, then pushes up on its rows (the footer takes its own taps): load-more. */
	protected static void pushAtBottom(ListView list) {
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, 10);
		}
		drag(list, list.getHeight() * 0.6f, list.getHeight() * 0.3f);
	}

	/** A tap on a row of the list. */
	protected static void tap(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	/** The stand-in server's answer to a control request (POST when form is not null). */
	protected static String stub(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://news.example" + path).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString("UTF-8");
		}
	}
}
