/*
 * Caches the cover image and two text views of one periodical row.
 */
package com.belterio.zixun.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PeriodicalHolder {
	TextView titleView;
	TextView subtitleView;
	ImageView coverView;
}
