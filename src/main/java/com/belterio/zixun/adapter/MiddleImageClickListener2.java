/*
 * Handles a tap on a post's own picture: it opens the popup with the cached larger image if there
 * is one, and otherwise opens it with the row's current picture and starts loading the larger one.
 * The flag set before that load makes BlogImageCallback send the result into the popup.
 */
package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;

final class MiddleImageClickListener2 implements View.OnClickListener {


	private final BlogAdapter adapter;
	private final String imageUrl;
	private final BlogViewHolder holder;
	private final int position;
	private final Map item;


	MiddleImageClickListener2(BlogAdapter adapter, String imageUrl, BlogViewHolder holder, int position, Map item) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}


	@Override
	public final void onClick(View v) {
		Drawable drawable = adapter.imageLoader.getCachedDrawable(imageUrl);
		// show runs even when drawable is null. The row's drawable stands in until updateImage
		// supplies the loaded one.
		adapter.imagePopup.show(drawable, holder.imageView.getDrawable());
		
		if (drawable == null) {
			adapter.middleImageRequested = true;
			// Loads the item's "imgmiddlelink", the same link that getView passed as imageUrl.
			adapter.imageLoader.loadImage(position, item.get("imgmiddlelink").toString(), "imgmiddlelink", adapter.imageCallback);
		}
	}
}
