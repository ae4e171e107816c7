/*
 * Closes the popup it was built with, then asks the essay activity to open its share menu, so the
 * first menu is gone before the second appears.
 */
package com.belterio.zixun;

import android.view.View;
import android.widget.PopupWindow;

final class ActionItemClickListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
    private final PopupWindow popupWindow;
	
	ActionItemClickListener(EssayContentActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
		activity.showShareMenu();
	}
}
