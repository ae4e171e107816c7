/*
 * Receives a loaded image together with the list position and type string it was requested for.
 */
package com.belterio.zixun.imageloader;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	void onImageLoaded(Integer position, String type, Drawable drawable);
}
