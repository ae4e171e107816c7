/*
 * Caches the five text views of one article row between binds.
 */
package com.belterio.zixun.adapter;

import android.widget.TextView;

final class ArticleHolder {
	TextView titleView;
	TextView subtitleView;
	TextView dayView;
	TextView yearMonthView;
	TextView authorView;
}
