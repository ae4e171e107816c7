/*
 * Caches the six text views of one article row so recycled rows skip findViewById.
 */
package com.belterio.zixun.adapter;

import android.widget.TextView;

final class ArticleViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView dayView;
    TextView monthView;
    TextView authorView;
    TextView categoryView;
}
