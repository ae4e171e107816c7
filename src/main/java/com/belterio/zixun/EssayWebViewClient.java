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
    	// These defaults match the ones in onPageStarted: mode 1, size 2.
    	activity.setReadMode(activity.prefs.getInt("mode", 1));
		activity.setFontSize(activity.prefs.getInt("size", 2));
		activity.toolbar.setVisibility(View.GONE);
		activity.titleView.setVisibility(View.GONE);
		activity.imageView.setVisibility(View.GONE);
		// Stops the spinner so it does not keep repeating behind the hidden view.
		activity.imageView.clearAnimation();
    	activity.webView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap fav) {
    	super.onPageStarted(view, url, fav);
    	// It rotates about the image centre (0.5, 0.5).
    	activity.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		activity.rotateAnimation.setInterpolator(new LinearInterpolator());
		activity.rotateAnimation.setDuration(1000L);
		// 1000 ms per turn and 60 repeats, so it spins for at most about 61 seconds if the page
		// never finishes.
		activity.rotateAnimation.setRepeatCount(60);
		activity.rotateAnimation.setFillAfter(true);
		// The views are looked up again on every page start and stored on the activity for
		// onPageFinished.
		activity.toolbar = (RelativeLayout)activity.findViewById(R.id.essaycontent_loading_view);
		activity.titleView = (TextView)activity.findViewById(R.id.essaycontent_loading_tv);
		activity.imageView = (ImageView)activity.findViewById(R.id.essaycontent_loading_imgv);
		activity.titleView.setText("正在加载...");
		// Mode 0 uses a black background with white text, mode 1 the reverse. Any other stored
		// value leaves the colours unchanged.
		if(activity.prefs.getInt("mode", 1) == 0) {
			activity.toolbar.setBackgroundColor(Color.BLACK);
			activity.titleView.setTextColor(Color.WHITE);
		} else if(activity.prefs.getInt("mode", 1) == 1) {
			activity.toolbar.setBackgroundColor(Color.WHITE);
			activity.titleView.setTextColor(Color.BLACK);
		}
		activity.toolbar.setVisibility(View.VISIBLE);
		activity.titleView.setVisibility(View.VISIBLE);
		activity.imageView.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
		activity.imageView.startAnimation(activity.rotateAnimation);
    }

    // Article links open in a new EssayContentActivity; other links are swallowed.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	String temLink;
    	int length;
    	String idString;
		try {
			// Any missing marker gives indexOf -1, and substring then throws the exception caught
			// below. Example: ".../portal.php?mod=view&aid=123&json=1" gives temLink
			// "portal.php?…", idString "aid=123" and aid 123.
			length = url.indexOf("portal");
			temLink = url.substring(length);
			length = temLink.indexOf("aid");
			idString = temLink.substring(length, temLink.indexOf("&json"));
		}
		catch (StringIndexOutOfBoundsException exception) {
			return true;
		}
		
		Intent intent = new Intent(activity, EssayContentActivity.class);
		length = idString.indexOf("=");
		// Takes the digits after the first "=" in idString.
		intent.putExtra("aid", Integer.parseInt(idString.substring(length + 1)));
		intent.putExtra("link", temLink);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
		// Returning true keeps this WebView on its own article.
		return true;
    }
}
