/*
 * Registered by ImagePopupHelper on the image's view tree. After each layout pass, while the
 * helper's pendingLayout is 0, it passes the helper's height and width to the DragImageView as its
 * screen size.
 */
package com.belterio.zixun.view;

import android.view.ViewTreeObserver;

final  class ImageLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener
{
	 final ImagePopupHelper owner;

    ImageLayoutListener(ImagePopupHelper owner)
    {
      this.owner = owner;
    }

    public final void onGlobalLayout()
    {
      if (this.owner.pendingLayout == 0)
      {
        this.owner.dragImage.setScreenHeight(this.owner.height - this.owner.pendingLayout);
        this.owner.dragImage.setScreenWidth(this.owner.width);
      }
    }

}
