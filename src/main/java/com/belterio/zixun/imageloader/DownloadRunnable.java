/*
 * Worker-thread body that ImageLoader.loadImage starts for one image request. It first blocks on
 * the loader's lock while the loader is paused. It then downloads only if loading everything is
 * still allowed or the position lies inside the current visible range.
 */
package com.belterio.zixun.imageloader;

final class DownloadRunnable implements Runnable {

	private final String url;
	private final Integer position;
	private final String imageType;
	private final ImageCallback callback;
	final ImageLoader loader;

	DownloadRunnable(ImageLoader loader, String url, 
			Integer position, String imageType,
			ImageCallback callback) {

		this.loader = loader;
		this.url = url;
		this.position = position;
		this.imageType = imageType;
		this.callback = callback;
	}


	@Override
	public final void run() {

		synchronized(loader.lock) {
			// Waits at most once: any wakeup, including an interrupt, goes on to the checks below.
			// Those checks read resumed again, so a thread that is still paused skips the
			// download.
			if (!loader.resumed) {
				try {
					loader.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (loader.resumed && loader.loadAll) {
			loader.downloadImage(url, position, imageType, callback);
		}

		// Example: with firstVisible 3, lastVisible 8 and loadAll false, position 5 is fetched and
		// position 9 is not; this thread then ends without fetching it.
		if (loader.resumed && position >= loader.firstVisible 
				&& position <= loader.lastVisible 
				&& !loader.loadAll) {
			loader.downloadImage(url, position, imageType, callback);
		}
	}
}
