/*
 * Button handler that opens the activity's more-options menu through showMoreMenu.
 */
package com.belterio.zixun;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final EssayContentActivity activity;
	
	ReloadClickListener(EssayContentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
		activity.showMoreMenu();
    }
}
