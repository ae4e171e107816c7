/*
 * Closes the popup passed in at construction; the activity reference is kept but not used by the
 * click.
 */
package com.belterio.zixun;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
    private final PopupWindow popupWindow;
    
    PopupDismissListener(EssayContentActivity activity, PopupWindow popupWindow) {
    	this.activity = activity;
    	this.popupWindow = popupWindow;
    }
    
    @Override
    public final void onClick(View v) {
        popupWindow.dismiss();
    }
}
