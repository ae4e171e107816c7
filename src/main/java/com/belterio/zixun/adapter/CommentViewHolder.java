/*
 * Keeps the three text views of one comment row for reuse.
 */
package com.belterio.zixun.adapter;

import android.widget.TextView;

final class CommentViewHolder {
	TextView nameView;
	TextView contentView;
	TextView dateView;
}
