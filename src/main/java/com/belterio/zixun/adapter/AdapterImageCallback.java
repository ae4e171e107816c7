/*
 * Receives finished image loads for the blog list and puts each drawable into the row it was asked
 * for. The row is found by its position tag, and the key says which image slot the drawable fills.
 */
package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.belterio.zixun.R;
import com.belterio.zixun.imageloader.ImageCallback;

final class AdapterImageCallback implements ImageCallback {
	final BlogListAdapter adapter;
	
	AdapterImageCallback(BlogListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onImageLoaded(Integer index, String key, Drawable drawable) {
		// getView tags each row with its boxed position, so this finds the row only while it is on
		// screen. A scrolled-away row gives null and the image is dropped.
		View row = adapter.listView.findViewWithTag(index);
		if(row != null) {
			ImageView photoView = (ImageView) row.findViewById(R.id.blog_item_photo);
			ImageView imageView = (ImageView) row.findViewById(R.id.blog_item_img);
			ImageView retweetedImageView = (ImageView) row.findViewById(R.id.blog_item_retweeted_img);
			if(key.equals("photolink")) {
			    photoView.setImageDrawable(drawable);
			}
			
			if(key.equals("imgsmalllink")) {
			    imageView.setImageDrawable(drawable);
			}
			
			if(key.equals("imgmiddlelink")) {
				// A click on a row's image sets this flag, so the medium image goes into the popup
				// instead of the row.
				if(adapter.middleImageRequested) {
				    adapter.imagePopup.updateImage(drawable);
				} else {
				    imageView.setImageDrawable(drawable);
				}
				// Cleared after every medium-image delivery, so only the first one after a click
				// reaches the popup.
				adapter.middleImageRequested = false;
			}
			
			if(key.equals("retweetedimgsmalllink")) {
			    retweetedImageView.setImageDrawable(drawable);
			}
			
			if(key.equals("retweetedimgmiddlelink")) {
			    if(adapter.middleImageRequested) {
			    	adapter.imagePopup.updateImage(drawable);
                } else {
                	retweetedImageView.setImageDrawable(drawable);
                }
                adapter.middleImageRequested = false;
            }
		}
	}
}
