/*
 * Carries one download result to the thread that runs the loader's handler and hands it to the
 * callback there. The drawable may be null, since downloadImage posts this runnable even when no
 * drawable was produced.
 */
package com.belterio.zixun.imageloader;

import android.graphics.drawable.Drawable;

final class DeliverImageRunnable implements Runnable {

	private final ImageCallback callback;
	private final Integer position;
	private final String imageType;
	private final Drawable drawable;
	final ImageLoader loader;

	DeliverImageRunnable(ImageLoader loader, 
			ImageCallback callback, Integer position, 
			String imageType, Drawable drawable) {

		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.imageType = imageType;
		this.drawable = drawable;
	}


	@Override
	public final void run() {
		// Resumed is checked again at delivery time, so results that arrive while the loader is
		// paused are dropped, not queued.
		if (loader.resumed) {
			callback.onImageLoaded(position, imageType, drawable);
		}

	}

}
