/*
 * Handles a tap on a repost's picture the same way the post's own picture is handled, but seeds
 * the popup with the repost image view's drawable and tags the load "retweetedimgmiddlelink",
 * which BlogImageCallback sends to the popup while middleImageRequested is set.
 */
package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

final class RetweetImageClickListener2 implements View.OnClickListener {


	private final BlogAdapter adapter;
	private final String imageUrl;
	private final BlogViewHolder holder;
	private final int position;


	RetweetImageClickListener2(BlogAdapter adapter, String imageUrl, BlogViewHolder holder, int position) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.holder = holder;
		this.position = position;
	}


	@Override
	public final void onClick(View v) {
		Drawable drawable = adapter.imageLoader.getCachedDrawable(imageUrl);
		

		// The popup opens even on a cache miss and shows the row's current drawable until the load
		// finishes.
		adapter.imagePopup.show(drawable, holder.retweetedImageView.getDrawable());
		
		if (drawable == null) {
			adapter.middleImageRequested = true;
			adapter.imageLoader.loadImage(position, imageUrl, "retweetedimgmiddlelink", adapter.imageCallback);
		}
	}
}
