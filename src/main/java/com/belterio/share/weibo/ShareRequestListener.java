package com.belterio.share.weibo;

import android.util.Log;

import com.weibo.sdk.android.l;
import com.weibo.sdk.android.net.g;

final class ShareRequestListener implements g {

	final WeiboShare owner;

	ShareRequestListener(final WeiboShare myOwner) {
		this.owner = myOwner;
	}

	@Override
	public final void a(final String response) {
		Log.d("OAuthForSinaWeibo", "the result of uploading text is:" + response);
	}

	@Override
	public final void a(final l e) {
		Log.d("OAuthForSinaWeibo", "sendText_weiboexception", e);
	}

}
