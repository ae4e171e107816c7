/*
 * Handles a tap on a reposted image by showing its medium version in the shared popup, starting a
 * load when it is not cached.
 */
package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

final class RetweetImageClickListener implements View.OnClickListener {
	final BlogListAdapter adapter;
	
	private final String imageUrl;
	private final ViewHolder holder;
	private final int position;
	
	RetweetImageClickListener(BlogListAdapter adapter, String imageUrl, ViewHolder holder, int position) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		Drawable drawable = adapter.imageLoader.getCachedDrawable(imageUrl);
		adapter.imagePopup.show(drawable, holder.retweetedImageView.getDrawable());
		
		// Setting the flag before the load makes AdapterImageCallback route the result to the
		// popup instead of the row.
		if(drawable == null) {
			adapter.middleImageRequested = true;
			adapter.imageLoader.loadImage(position, imageUrl, "retweetedimgmiddlelink", adapter.imageCallback);
		}
	}
}
