/*
 * Loads images from URLs on a new thread per request and rounds the corners for two image types.
 * Each result is remembered per URL in a soft reference and posted to the thread whose Looper the
 * handler was created on. pause and resume work with waiting DownloadRunnable threads through the
 * shared lock and flags, and setVisibleRange limits which positions are fetched after a pause. The
 * Handler is built in a field initializer, so the loader must be constructed on a thread that has
 * a Looper.
 */
package com.belterio.zixun.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader {

	/**
	 * Monitor that paused download threads wait on; resume wakes them all.
	 */
	Object lock;
	boolean resumed;
	/**
	 * Starts true. pause clears it and nothing here sets it again, so after the first pause only
	 * positions within the visible range are downloaded.
	 */
	boolean loadAll;
	int firstVisible;
	int lastVisible;

	int targetWidth;
	int targetHeight;

	/**
	 * Maps each URL string to a SoftReference of its Drawable, synchronized because worker threads
	 * write while callers read. The garbage collector may clear a referenced drawable under memory
	 * pressure.
	 */
	private Map cache = Collections.synchronizedMap(new HashMap());

	final Handler mainHandler = new Handler();

	public ImageLoader(int width, int height) {
		lock = new Object();
		resumed = true;
		loadAll = true;
		targetWidth = width;
		targetHeight = height;
	}

	/**
	 * An inverted range is ignored and the previous one stays, e.g. (5, 2) leaves both bounds
	 * unchanged; equal bounds select a single position.
	 */
	public final void setVisibleRange(int first, int last) {
		if (first > last) {
			return;
		}

		firstVisible = first;
		lastVisible = last;
	}

	/**
	 * Runs on the calling worker thread and blocks on network I/O; the result reaches the callback
	 * only through the handler post.
	 */
	public final void downloadImage(String url, 
			Integer position, String imageType, 
			ImageCallback imageCallback) {
		try {

			InputStream is = (InputStream) new URL(url).getContent();
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();

			// Only the "photolink" and "retweetedphotolink" types are rounded, and only when a
			// drawable was produced.
			if (drawable != null && (imageType.equals("photolink") 
					|| imageType.equals("retweetedphotolink"))) {
				Bitmap rounded = toRoundedBitmap(((BitmapDrawable)drawable).getBitmap());
				drawable = new BitmapDrawable(rounded);
			}

			// A null drawable is not cached but is still posted below, so callbacks can receive
			// null.
			if (drawable != null) {
				cache.put(url, new SoftReference(drawable));
			}

			mainHandler.post(new DeliverImageRunnable(this, 
					imageCallback, position, imageType, drawable));

		} catch (IOException e) {
			// DeliverFailureRunnable's run leaves the callback uncalled, so the caller hears
			// nothing about a failed download.
			mainHandler.post(new DeliverFailureRunnable(this, 
					imageCallback, position));
			e.printStackTrace();
		}
	}

	// 图片圆角化
	private static Bitmap toRoundedBitmap(Bitmap bitmap) {
		// Draws an opaque rounded rectangle with a 10 px corner radius into a transparent
		// ARGB_8888 bitmap of the same size. It then draws the source with SRC_IN, so only pixels
		// inside that shape keep the source colour and the corners stay transparent. If any step
		// throws, the original bitmap is returned unchanged.
		try {
			final Rect rect = 
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = 
				new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			final float roundPx = 10;

			Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), 
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundBitmap);

			final int color = 0xFF000000;
			final Paint paint = new Paint();

			paint.setAntiAlias(true);
			// Clears to full transparency so pixels outside the rounded rectangle have alpha 0 for
			// SRC_IN to mask out.
			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return roundBitmap;
		} catch (Exception ignored) {

		}
		return bitmap;
	}

	/**
	 * Starts a new thread on every call, with no pooling, no cache lookup and no de-duplication,
	 * so the same URL requested twice is downloaded twice.
	 */
	public final void loadImage(Integer position, String url, String type,
			ImageCallback imageCallback) {
		new Thread(new DownloadRunnable(this, url, position, 
				type, imageCallback)).start();
	}

	/**
	 * Only sets flags, without taking the lock. Threads already inside downloadImage finish, and
	 * DeliverImageRunnable drops their result if the loader is still paused when it runs.
	 */
	public final void pause() {
		resumed = false;
		loadAll = false;
	}

	public final void resume() {
		synchronized (lock) {
			// Set inside the lock before notifyAll so the threads it wakes see resumed as true;
			// loadAll is not restored.
			resumed = true;
			lock.notifyAll();
		}
	}

	/**
	 * Returns null both for a URL that was never cached and for one whose soft reference has been
	 * cleared.
	 */
	public final Drawable getCachedDrawable(String requestURL) {
		if (cache.containsKey(requestURL)) {
			return ((SoftReference<Drawable>)cache.get(requestURL)).get();
		}
		return null;
	}
}
