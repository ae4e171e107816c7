/*
 * Share action that closes its popup, hands the stored text to WeixinShare.shareText with the flag
 * true, then reports the event. The report carries the device id, version name, the fixed codes
 * "4" and "WZ", and the report string, built into request parameters by RequestFactory.
 */
package com.belterio.zixun;

import android.view.View;
import android.widget.PopupWindow;

import com.belterio.common.EventReporter;
import com.belterio.weixin.share.WeixinShare;
import com.belterio.zixun.imageloader.RequestFactory;

final class FavoriteShareListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
    private final PopupWindow popupWindow;
    private final String text;
    private final String deviceId;
    private final String versionName;
    private final String report;
    
    FavoriteShareListener(EssayContentActivity activity, PopupWindow popupWindow, String text, String deviceId, String versionName, String report) {
    	this.activity = activity;
    	this.popupWindow = popupWindow;
    	this.text = text;
    	this.deviceId = deviceId;
    	this.versionName = versionName;
    	this.report = report;
    }
    
	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// Share first, then report; the report does not depend on the share result.
		WeixinShare.getInstance(activity).shareText(text, true);
		EventReporter.report(activity, RequestFactory.buildRequestParams(deviceId, versionName, "4", "WZ", report));
	}
}
