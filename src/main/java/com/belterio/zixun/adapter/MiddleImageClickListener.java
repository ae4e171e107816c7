/*
 * Handles a tap on a row's main image by showing the medium image in the shared popup.
 */
package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;

final class MiddleImageClickListener implements View.OnClickListener {
	final BlogListAdapter adapter;
	
	private final String imageUrl;
	private final ViewHolder holder;
	private final int position;
	private final Map item;
	
	MiddleImageClickListener(BlogListAdapter adapter, String imageUrl, ViewHolder holder, int position, Map item) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		Drawable drawable = adapter.imageLoader.getCachedDrawable(imageUrl);
		// A cached medium image is passed as the first argument, which may be null, together with
		// the row's current drawable.
		adapter.imagePopup.show(drawable, holder.imageView.getDrawable());
		
		// On a cache miss the flag makes the callback send the loaded image to the popup rather
		// than the row; the URL comes from the item's own "imgmiddlelink".
		if(drawable == null) {
			adapter.middleImageRequested = true;
			adapter.imageLoader.loadImage(position, item.get("imgmiddlelink").toString(), "imgmiddlelink", adapter.imageCallback);
		}
	}
}
