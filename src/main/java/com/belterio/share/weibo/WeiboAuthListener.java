/*
 * Handles the result of the sign-in started by WeiboShare.login. Three callbacks only show a
 * toast. a(Bundle) builds the owner's accessToken from the returned values, and only when
 * accessToken.a() returns true does it save the token to shared preferences. In that case it also
 * opens an edit dialog prefilled with the content, whose buttons hand off to ShareConfirmListener
 * and CancelClickListener.
 */
package com.belterio.share.weibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

import java.text.SimpleDateFormat;
import java.util.Date;

final class WeiboAuthListener implements
		g {

	final WeiboShare owner;

	private Context context;
	private String content;

	WeiboAuthListener(final WeiboShare myOwner,
			final Context myContext,
			final String myContent) {
		this.owner = myOwner;
		this.context = myContext;
		this.content = myContent;
	}

	@Override
	public final void a() {
		Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(final k e) {
		Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(final l e) {
		Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(final Bundle values) {
		String token = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		// The token is stored on the owner before the check, so it stays set even when a() returns
		// false and no dialog appears; sendText later reads this field.
		owner.accessToken = new a_2(token, expiresIn);
		if (owner.accessToken.a()) {
			String tokenInfo = "认证成功: \r\n" + "expires_in: " + expiresIn
					+ "\r\n有效期："
					+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
							.format(new Date(owner.accessToken.d()));
			Log.d("jc+++++++++++++", tokenInfo);
			
			//保存token和过期时间
			SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
			editor.putString("token", owner.accessToken.b());
			editor.putLong("expiresTime", owner.accessToken.d());
			editor.commit();
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("说点什么吧...");
			final EditText text = new EditText(context);
			// Two line breaks go before the content, e.g. "Hello" becomes "\n\nHello", leaving
			// room to type above it.
			text.setTextKeepState("\n\n" + content);
			text.setHeight(200);
			text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			builder.setView(text);

			builder.setPositiveButton("确定", new ShareConfirmListener(owner, text, context));

			builder.setNegativeButton("取消", new CancelClickListener(owner));

			builder.create().show();
		}
	}

}
