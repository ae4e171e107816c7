package com.belterio.weixin.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands text to the WeChat app, to a chat or to the moments timeline.
 */
public final class WeixinShare {

	static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	private static WeixinShare instance;

	private IWXAPI api;

	private WeixinShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static synchronized WeixinShare getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinShare(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * timeline true shares to moments, false to a chat. Returns whether WeChat took the request.
	 */
	public final boolean shareText(String text, boolean timeline) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage(textObject);
		message.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text" + System.currentTimeMillis();
		req.message = message;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
