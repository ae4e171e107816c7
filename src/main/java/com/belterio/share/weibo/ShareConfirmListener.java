/*
 * Handles the confirm button of the share dialog. It takes whatever text the user left in the edit
 * box and posts it through its WeiboShare owner. It then clears the owner's token and reports a
 * share event. The owner, text box and context all come from WeiboAuthListener, which builds this
 * dialog after sign-in.
 */
package com.belterio.share.weibo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belterio.common.EventReporter;
import com.belterio.zixun.EssayContentActivity;
import com.belterio.zixun.application.MyApplication;
import com.belterio.zixun.imageloader.RequestFactory;

final class ShareConfirmListener implements
		DialogInterface.OnClickListener {

	final WeiboShare owner;

	private final EditText text;

	private final Context context;

	ShareConfirmListener(final WeiboShare myOwner,
			final EditText myText,
			final Context myContext) {
		this.owner = myOwner;
		this.text = myText;
		this.context = myContext;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String shareContent = text.getText().toString();
		// Latitude and longitude go as empty strings, and the boolean result is ignored; the
		// outcome is shown later by ShareRequestListener.
		owner.sendText(context, shareContent, "", "");
		//将access_token置null,下次登录时再重新获取
		owner.logout();

		//统计分享事件
    	String deviceId = MyApplication.deviceId;
    	String versionName = MyApplication.versionName;
    	// The reported parameter names the article through the static articleId, e.g. article 42
    	// gives "aid:42".
    	String params = "aid:" + EssayContentActivity.articleId;

		EventReporter.report(context, RequestFactory.buildRequestParams(deviceId, versionName, "4", "WZ", params));
	}

}
