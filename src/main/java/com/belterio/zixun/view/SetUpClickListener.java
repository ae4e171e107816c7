/*
 * Opens SetUpActivity from the panel's context with a slide-in transition.
 * overridePendingTransition has to follow startActivity, and the context must be an Activity for
 * the cast.
 */
package com.belterio.zixun.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belterio.zixun.R;
import com.belterio.zixun.SetUpActivity;

/**
 * 设置按钮点击事件监听器
 */
final class SetUpClickListener implements View.OnClickListener {
	final EssayPanel owner;

	SetUpClickListener(EssayPanel owner)
	{
	     this.owner = owner;
	}

	public final void onClick(View v)
	   {
	     Intent intent = new Intent(owner.context, SetUpActivity.class);
	     owner.context.startActivity(intent);
	     ((Activity)owner.context).overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
	   }
	 }
