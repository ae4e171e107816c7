/*
 * Closes the share dialog when its cancel button is pressed, only dismissing it and sending
 * nothing.
 */
package com.belterio.share.weibo;

import android.content.DialogInterface;

final class CancelClickListener implements
	DialogInterface.OnClickListener {

	final WeiboShare owner;

	CancelClickListener(final WeiboShare myOwner) {
		this.owner = myOwner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
