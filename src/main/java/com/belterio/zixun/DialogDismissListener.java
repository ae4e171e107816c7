/*
 * Closes whatever popup the activity's sharePopup field holds when the click happens, since the
 * field is read then rather than captured.
 */
package com.belterio.zixun;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	DialogDismissListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
        activity.sharePopup.dismiss();
    }
}
