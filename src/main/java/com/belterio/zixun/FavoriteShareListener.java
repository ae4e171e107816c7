package com.belterio.zixun;

import android.view.View;
import android.widget.PopupWindow;

import com.belterio.common.EventReporter;
import com.belterio.weixin.share.WeixinShare;
import com.belterio.zixun.imageloader.RequestFactory;

/**
 * Share action that passes true to shareText. UnfavoriteShareListener is the same except it passes
 * false.
 */
final class FavoriteShareListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
    private final PopupWindow popupWindow;
    private final String aid;
    private final String title;
    private final String content;
    private final String shareUrl;
    
    FavoriteShareListener(EssayContentActivity activity, PopupWindow popupWindow, String aid, String title, String content, String shareUrl) {
    	this.activity = activity;
    	this.popupWindow = popupWindow;
    	this.aid = aid;
    	this.title = title;
    	this.content = content;
    	this.shareUrl = shareUrl;
    }
    
	@Override
	public void onClick(View v) {
		// The popup is dismissed before sharing, so it is gone even if the share call throws.
		popupWindow.dismiss();
		// The boolean is the only difference from the unfavorite listener.
		WeixinShare.getInstance(activity).shareText(aid, true);
		EventReporter.report(activity, RequestFactory.buildRequestParams(title, content, "4", "WZ", shareUrl));
	}
}
