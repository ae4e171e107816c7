/*
 * Opens the sliding menu's left pane when the title bar's left button is tapped.
 */
package com.belterio.zixun.view;

import android.view.View;

final class LeftButtonListener implements View.OnClickListener {
   final EssayListView owner;

   LeftButtonListener(EssayListView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      owner.slidingMenu.openLeft();
   }

}
