/*
 * Drives the loading overlay and link handling for the article WebView. onPageStarted builds a
 * spinning icon, looks up the overlay views and stores them on the activity, colours them from the
 * saved "mode" preference, and hides the WebView. onPageFinished then applies the saved read mode
 * and font size and swaps the overlay back for the WebView. It relies on onPageStarted having
 * filled loadingView, loadingText and loadingImage first.
 */
package com.belterio.zixun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EssayWebViewClient extends WebViewClient {
	final EssayContentActivity activity;
	
	EssayWebViewClient(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	// Defaults here match those used elsewhere: mode 1 and size 2 when nothing is saved.
    	activity.setReadMode(activity.prefs.getInt("mode", 1));
		activity.setFontSize(activity.prefs.getInt("size", 2));
		activity.loadingView.setVisibility(View.GONE);
		activity.loadingText.setVisibility(View.GONE);
		activity.loadingImage.setVisibility(View.GONE);
		activity.loadingImage.clearAnimation();
    	activity.webView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    	super.onPageStarted(view, url, favicon);
    	// It rotates about the image centre (0.5, 0.5).
    	activity.loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		activity.loadingAnimation.setInterpolator(new LinearInterpolator());
		// One-second turns repeated 60 times, so the icon spins for at most 61 seconds; fill-after
		// keeps it at its last angle.
		activity.loadingAnimation.setDuration(1000L);
		activity.loadingAnimation.setRepeatCount(60);
		activity.loadingAnimation.setFillAfter(true);
		// Looked up on every page start, so onPageFinished always sees the current views.
		activity.loadingView = (RelativeLayout)activity.findViewById(R.id.essaycontent_loading_view);
		activity.loadingText = (TextView)activity.findViewById(R.id.essaycontent_loading_tv);
		activity.loadingImage = (ImageView)activity.findViewById(R.id.essaycontent_loading_imgv);
		activity.loadingText.setText("正在加载...");
		// Mode 0 gives a black overlay with white text and mode 1 the reverse; any other value
		// leaves the layout's own colours.
		if(activity.prefs.getInt("mode", 1) == 0) {
			activity.loadingView.setBackgroundColor(Color.BLACK);
			activity.loadingText.setTextColor(Color.WHITE);
		} else if(activity.prefs.getInt("mode", 1) == 1) {
			activity.loadingView.setBackgroundColor(Color.WHITE);
			activity.loadingText.setTextColor(Color.BLACK);
		}
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadingText.setVisibility(View.VISIBLE);
		activity.loadingImage.setVisibility(View.VISIBLE);
		// The WebView stays hidden until onPageFinished, so a half-drawn page is never shown.
		activity.webView.setVisibility(View.GONE);
		activity.loadingImage.startAnimation(activity.loadingAnimation);
    }

    // Article links open in a new EssayContentActivity; other links are swallowed.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	String articleLink;
    	int index;
    	String idString;
		try {
			// Any missing marker gives indexOf -1, and substring then throws the exception caught
			// below. Example: ".../portal.php?mod=view&aid=123&json=1" gives articleLink
			// "portal.php?…", idString "aid=123" and aid 123.
			index = url.indexOf("portal");
			articleLink = url.substring(index);
			index = articleLink.indexOf("aid");
			idString = articleLink.substring(index, articleLink.indexOf("&json"));
		}
		catch (StringIndexOutOfBoundsException exception) {
			return true;
		}
		
		Intent intent = new Intent(activity, EssayContentActivity.class);
		// The id is the digits after '=': "aid=123" gives 123, sent along with the trimmed link to
		// the new screen.
		index = idString.indexOf("=");
		intent.putExtra("aid", Integer.parseInt(idString.substring(index + 1)));
		intent.putExtra("link", articleLink);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
		// Returning true keeps this WebView on its own article.
		return true;
    }
}
