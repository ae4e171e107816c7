package com.belterio.zixun.imageloader;

/**
 * Posted when a download throws IOException. run() does nothing.
 */
final class DeliverFailureRunnable implements Runnable {

	private final ImageCallback callback;
	private final Integer position;
	final ImageLoader loader;

	DeliverFailureRunnable(ImageLoader loader, ImageCallback callback, 
			Integer position) {

		this.loader = loader;
		this.callback = callback;
		this.position = position;
	}


	@Override
	public final void run() {
		// 加载失败时不通知回调
	}

}
