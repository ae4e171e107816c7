package com.belterio.zixun.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.belterio.zixun.R;
import com.belterio.zixun.imageloader.ImageCallback;

/**
 * Delivers a finished image load to the list row that now shows the position the load was started
 * for, and picks the image view by the type string. While middleImageRequested is set, a
 * larger-image result goes to the adapter's popup instead, and every larger-image result clears
 * that flag.
 */
final class BlogImageCallback implements ImageCallback {


	private final BlogAdapter adapter;


	BlogImageCallback(BlogAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public final void onImageLoaded(Integer position, String type,Drawable drawable) {
		// Finds the row by the position tag that getView sets; if no attached row carries that
		// position, the image is dropped.
		View convertView = adapter.listView.findViewWithTag(position);
		if (convertView != null) {
			ImageView photoView = (ImageView) convertView.findViewById(R.id.blog_item_photo);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.blog_item_img);
			ImageView retweetedImageView = (ImageView) convertView.findViewById(R.id.blog_item_retweeted_img);

			if (type.equals("photolink")) {
				photoView.setImageDrawable(drawable);
			}

			if (type.equals("imgsmalllink")) {
				imageView.setImageDrawable(drawable);
			}
			if (type.equals("imgmiddlelink")) {
				// Both paths clear the flag, so only the first larger-image result after a tap
				// goes to the popup.
				if(adapter.middleImageRequested) adapter.imagePopup.updateImage(drawable);
				else imageView.setImageDrawable(drawable);
				adapter.middleImageRequested =false;
			}

			if (type.equals("retweetedimgsmalllink")) {
				retweetedImageView.setImageDrawable(drawable);
			}
			if (type.equals("retweetedimgmiddlelink")) {
				if(adapter.middleImageRequested) adapter.imagePopup.updateImage(drawable);
				else retweetedImageView.setImageDrawable(drawable);
				adapter.middleImageRequested =false;
			}
		}
	}
}
