/*
 * On a tap of the search field, makes the field focusable in both modes. It removes focusability
 * and clickability from the surrounding container, so the field rather than its container can take
 * focus. It then toggles the soft keyboard through the panel's input method manager.
 */
package com.belterio.zixun.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchFocusListener implements View.OnClickListener {
   final EssayPanel owner;

   SearchFocusListener(EssayPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      owner.searchEdit.setFocusable(true);
      owner.searchEdit.setFocusableInTouchMode(true);
      owner.searchContainer.setFocusable(false);
      owner.searchContainer.setFocusableInTouchMode(false);
      owner.searchContainer.setClickable(false);
      owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
   }

}
