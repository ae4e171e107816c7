/*
 * Keeps a row's container and label for reuse by CategoryAdapter.
 */
package com.belterio.zixun.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class CategoryViewHolder {
	LinearLayout container;
	TextView labelView;
}
