/*
 * Closes the update prompt when the later-update button is pressed, taking no other action.
 */
package com.belterio.update;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
