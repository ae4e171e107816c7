/*
 * Holds one inflated row's views so getView looks each one up once and then reuses them for
 * recycled rows.
 */
package com.belterio.zixun.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	/**
	 * Set by the adapter that creates the holder in getView.
	 */
	final BlogListAdapter adapter;
	
	ImageView photoView;
	ImageView imageView;
	
	TextView nameView;
	TextView timeView;
	TextView textView;
	TextView sourceView;
	TextView countView;
	  
	RelativeLayout retweetedContainer;
	TextView retweetedNameView;
	TextView retweetedTimeView;
	TextView retweetedTextView;
	TextView retweetedSourceView;
	ImageView retweetedImageView;
	
	ViewHolder(BlogListAdapter adapter) {
		this.adapter = adapter;
	}
}
