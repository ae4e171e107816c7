/*
 * Holds the views of one post row, found once when the row is inflated, along with the adapter
 * that created it; the click listeners read its image views to seed the popup.
 */
package com.belterio.zixun.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BlogViewHolder {
	RelativeLayout retweetedLayout;
	ImageView photoView;
	ImageView imageView;
	ImageView retweetedImageView;
	
	TextView nameView;
	TextView timeView;
	TextView textView;
	TextView sourceView;
	TextView retweetedNameView;
	TextView retweetedTimeView;
	TextView retweetedTextView;
	TextView retweetedSourceView;
    final BlogAdapter adapter;



    BlogViewHolder(BlogAdapter adapter) {
        this.adapter = adapter;
    }
}
