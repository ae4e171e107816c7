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
		String expires_in = values.getString("expires_in");
		owner.accessToken = new a_2(token, expires_in);
		if (owner.accessToken.a()) {
			String access_token_str = "认证成功: \r\n" + "expires_in: " + expires_in
					+ "\r\n有效期："
					+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
							.format(new Date(owner.accessToken.d()));
			Log.d("jc+++++++++++++", access_token_str);
			
			//保存token和过期时间
			a_2 savedToken = owner.accessToken;
			SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
			editor.putString("token", savedToken.b());
			editor.putLong("expiresTime", savedToken.d());
			editor.commit();
			
			final WeiboShare shareInstance = owner;
			final Context myContext = context;
			final String shareContent = content;
			final AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
			builder.setTitle("说点什么吧...");
			final EditText text = new EditText(myContext);
			text.setTextKeepState("\n\n" + shareContent);
			text.setHeight(200);
			text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			builder.setView(text);

			builder.setPositiveButton("确定", new ShareConfirmListener(shareInstance, text, myContext));

			builder.setNegativeButton("取消", new CancelClickListener(shareInstance));

			builder.create().show();
		}
	}

}
