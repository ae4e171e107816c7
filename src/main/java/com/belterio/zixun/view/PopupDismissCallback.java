/*
 * Tap callback set by ImagePopupHelper.show. It stops the spinner if one is still attached and
 * then dismisses the popup window.
 */
package com.belterio.zixun.view;

final  class PopupDismissCallback implements ActionListener {
    final ImagePopupHelper owner;

    PopupDismissCallback(ImagePopupHelper owner)
    {
      this.owner = owner;
    }

    public final void onAction()
    {
      if (this.owner.imageView.getAnimation() != null)
        this.owner.imageView.clearAnimation();
      this.owner.popupWindow.dismiss();
    }
}
