/*
 * Shows a bitmap in a full-screen popup, scaled to fit the width by height box given at
 * construction. show binds the views, fills the DragImageView, registers ImageLayoutListener and a
 * tap callback that dismisses the popup, and returns the window. When only a placeholder is
 * available, a spinner turns until updateImage swaps in the real image and hides it. updateImage
 * relies on views bound by show, so it must come after.
 */
package com.belterio.zixun.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belterio.zixun.R;

public final class ImagePopupHelper
{
   public int width;
   public int height;
   DragImageView dragImage;
   private View contentView;
   PopupWindow popupWindow;
   private Context context;
   private ViewTreeObserver observer;
   ImageView imageView;
   private RotateAnimation spinAnimation;
   /**
    * Read by ImageLayoutListener, which updates the image's screen size only while this is 0.
    */
   int pendingLayout;

   public  ImagePopupHelper(Context context, int width, int height)
   {
     this.context = context;
     this.width = width;
     this.height = height;
     // With a null root the attach flag has no effect, so this holds the layout's own root view,
     // which every call to show reuses.
     this.contentView = LayoutInflater.from(this.context).inflate(R.layout.view_pop_image, null, true);
   }

   /**
    * Scales by the smaller of the two ratios so the whole bitmap fits inside the box with its
    * aspect kept. An 800 by 600 bitmap into 400 by 400 gives ratios 0.5 and about 0.67, so it uses
    * 0.5 and produces 400 by 300.
    */
   private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
   {
     int bitmapWidth = bitmap.getWidth();
     int bitmapHeight = bitmap.getHeight();
     Matrix matrix = new Matrix();
     float scale = (float) width / bitmapWidth;
     float heightScale = (float) height / bitmapHeight;
     if (!(scale < heightScale))
       scale = heightScale;
     matrix.postScale(scale, scale);
     return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
   }


   /**
    * A null image means the full image is not ready yet: the placeholder is shown with a spinner
    * until updateImage runs. Both drawables must be BitmapDrawable, or the cast throws.
    */
   public final PopupWindow show(Drawable image, Drawable placeholder)
   {
     this.dragImage = ((DragImageView)this.contentView.findViewById(R.id.pop_image_dragimageview));
     this.imageView = ((ImageView)this.contentView.findViewById(R.id.pop_image_imageview));
     if (image == null)
     {
       Bitmap bitmap = ((BitmapDrawable)placeholder).getBitmap();
       this.dragImage.setImageBitmap(scaleBitmap(bitmap, this.width, this.height));
       // The spinner rotates about its centre. At 1 s per turn with repeat count 20, it stops after
       // 21 turns.
       this.spinAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
       this.spinAnimation.setInterpolator(new LinearInterpolator());
       this.spinAnimation.setDuration(1000L);
       this.spinAnimation.setRepeatCount(20);
       this.spinAnimation.setFillAfter(true);
       this.imageView.startAnimation(this.spinAnimation);
     } else {
       this.imageView.setVisibility(View.GONE);
       Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
       this.dragImage.setImageBitmap(scaleBitmap(bitmap, this.width, this.height));
     }
     // The context must be an Activity, or this cast throws ClassCastException.
     this.dragImage.setActivity((Activity)this.context);
     this.dragImage.setOnTapListener(new PopupDismissCallback(this));
     this.observer = this.dragImage.getViewTreeObserver();
     this.observer.addOnGlobalLayoutListener(new ImageLayoutListener(this));
     // The background drawable lets outside touches and back dismiss the popup.
     this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
     this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.popimageview_bg));
     this.popupWindow.setFocusable(true);
     this.popupWindow.setOutsideTouchable(true);
     this.popupWindow.update();
     this.popupWindow.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
     return this.popupWindow;
   }

   /**
    * Uses dragImage and imageView bound in show, so calling it before show throws
    * NullPointerException. The spinner is stopped and hidden once the real image is in place.
    */
   public final void updateImage(Drawable image)
   {
     Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
     this.dragImage.setImageBitmap(scaleBitmap(bitmap, this.width, this.height));
     this.imageView.clearAnimation();
     this.imageView.setVisibility(View.GONE);
   }
 }
