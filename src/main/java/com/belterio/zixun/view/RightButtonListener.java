/*
 * Opens the sliding menu's right pane when the title bar's right button is tapped.
 */
package com.belterio.zixun.view;

import android.view.View;

final class RightButtonListener implements View.OnClickListener {
   final EssayListView owner;

   RightButtonListener(EssayListView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      owner.slidingMenu.openRight();
   }

}
