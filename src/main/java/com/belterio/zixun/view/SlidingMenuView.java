package com.belterio.zixun.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Child 0 is the menu (leftView or rightView, swapped in on touch) and child 1 is the content. A
 * menu is revealed by scrolling child 1 off it. openSide is 1 when open and 0 when closed.
 */
public final class SlidingMenuView extends ViewGroup
{

   private Scroller scroller;
   private int openSide = 0;
   /**
    * This field is static, so every new instance rewrites it. It is 60dp in pixels (90px at
    * density 1.5). It sets the width of the touch edge zone and how much content stays visible
    * when a menu is open.
    */
   public static int slideThreshold = 0;
   private int scrollState = 0;
   private int touchActive = 0;
   private boolean pendingClose = false;
   private VelocityTracker velocityTracker;
   private View leftView;
   private View rightView;
   private View contentView;
   private int velocityX = 0;
   private boolean rightSide = false;
   private boolean reversed = false;

   public SlidingMenuView(Context paramContext)
   {
     super(paramContext);
     this.scroller = new Scroller(paramContext);
     DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
     // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
     slideThreshold = (int)TypedValue.applyDimension(1, 60.0F, localDisplayMetrics);
     setStaticTransformationsEnabled(true);
   }

   private void trackVelocity(MotionEvent paramMotionEvent)
   {
     if (this.velocityTracker == null)
       this.velocityTracker = VelocityTracker.obtain();
     this.velocityTracker.addMovement(paramMotionEvent);
   }

   private void releaseVelocityTracker() {
     if (this.velocityTracker != null) {
       this.velocityTracker.recycle();
       this.velocityTracker = null;
     }
   }

   public final void openLeft() {
     // The call is ignored while an animation is still running.
     if (this.scroller.isFinished())
       this.scrollState = 0;
     else
       this.scrollState = 1;
     if (this.scrollState == 0) {
       this.openSide = 1;
       this.rightSide = false;
       this.reversed = false;
       replaceViewAt(0, this.leftView);
       // A negative dx moves the content right. With width 480, scrollX 0 and threshold 90, dx is
       // -390, so the content's left edge stops at x 390.
       this.scroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold), 0, 800);
       invalidate();
     }
   }

   public final void replaceViewAt(int paramInt, View paramView) {
     removeViewAt(paramInt);
     addView(paramView, paramInt, getLayoutParams());
   }

   /**
    * The animation starts from the old child's scroll, but computeScroll applies it to whatever is
    * child 1. The new content therefore slides from the old offset back to 0.
    */
   public final void replaceContent(View paramView) {
     this.openSide = 0;
     this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
     removeViewAt(1);
     addView(paramView, 1, getLayoutParams());
     invalidate();
   }

   /**
    * Only leftView and content are added; rightView is swapped into index 0 on a right-edge touch.
    * This must run before any method that reads getChildAt(1).
    */
   public final void setViews(View paramView1, View paramView2, View paramView3) {
     this.leftView = paramView1;
     this.rightView = paramView2;
     this.contentView = paramView3;
     addView(this.leftView, 0, getLayoutParams());
     addView(this.contentView, 1, getLayoutParams());
   }

   public final void openRight() {
     if (this.scroller.isFinished())
       this.scrollState = 0;
     else
       this.scrollState = 1;
     if (this.scrollState == 0) {
       this.openSide = 1;
       this.rightSide = true;
       this.reversed = true;
       replaceViewAt(0, this.rightView);
       // This mirrors openLeft: a positive dx (390 in the same example) moves the content left.
       this.scroller.startScroll(getChildAt(1).getScrollX(), 0, getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold, 0, 800);
       invalidate();
     }
   }

   public final void closeMenu() {
     this.openSide = 0;
     this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
     invalidate();
   }

   public final void computeScroll()
   {
     super.computeScroll();
     if (this.scroller.computeScrollOffset()) {
       // Scroller only computes values. This line applies them to the content each frame, and
       // postInvalidate requests the next frame until the scroll finishes.
       getChildAt(1).scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
       postInvalidate();
     }
   }

   public final int getOpenSide()
   {
     return this.openSide;
   }

   /**
    * Action 0 is down, 1 is up and 2 is move. While a drag is armed, moves within slideThreshold
    * of the far edge are consumed without dispatch, so the content stops short of that edge.
    */
   public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
   {
     boolean flag = true;
     trackVelocity(paramMotionEvent);
     switch (paramMotionEvent.getAction())
     {
     case 2:
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       if (this.touchActive == 1)
         if (!this.rightSide) { if (getWidth() - (int)paramMotionEvent.getX() < slideThreshold) return flag; 
         }
         else if ((int)paramMotionEvent.getX() < slideThreshold)
           return flag;
     // A move that is not consumed falls through to here.
     default:
       flag = super.dispatchTouchEvent(paramMotionEvent);
       return flag;
     case 0:
       if (this.scroller.isFinished())
         this.scrollState = 0;
       else
         this.scrollState = 1;
       // A down during an animation returns false, which refuses the whole gesture.
       if (this.scrollState != 0)
         return false;
       int mx =(int)paramMotionEvent.getX();
       int width = getWidth();
       // The left menu is armed from the left edge while closed, or from the right edge while open
       // with reversed false. When it is open, pendingClose makes a plain tap close it.
       if ((mx <= slideThreshold) && (this.openSide == 0) && (this.scrollState == 0) || (mx >= width - slideThreshold) && (this.openSide == 1) && (this.scrollState == 0) && (!this.reversed))
       {
         if (this.openSide == 1)
           this.pendingClose = true;
         this.reversed = false;
         this.rightSide = false;
         this.touchActive = 1;
         replaceViewAt(0, this.leftView);
         break;
       }
       // This is the mirror case for the right menu, from the right edge while closed, or the left
       // edge while open with reversed true.
       if ((mx >= width - slideThreshold) && (this.openSide == 0) && (this.scrollState == 0) || (mx <= slideThreshold) && (this.openSide == 1) && (this.scrollState == 0) && (this.reversed))
       {
         if (this.openSide == 1)
           this.pendingClose = true;
         this.reversed = true;
         this.touchActive = 1;
         this.rightSide = true;
         replaceViewAt(0, this.rightView);
         break;
       }
       this.pendingClose = false;
       this.touchActive = 0;
       break;
     case 1:
       releaseVelocityTracker();
       // An up that still has pendingClose set closes the menu and is swallowed.
       if (this.pendingClose)
       {
         this.pendingClose = false;
         this.openSide = 0;
         this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
         invalidate();
         return flag;
       }
       break;
     }

     return super.dispatchTouchEvent(paramMotionEvent);
   }

   public final boolean isRightSide()
   {
     return this.rightSide;
   }

   public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
   {
     boolean flag = true;
     trackVelocity(paramMotionEvent);
     switch (paramMotionEvent.getAction())
     {
     case 0:
       if (this.scroller.isFinished())
         this.scrollState = 0;
       else
         this.scrollState = 1;
       if (this.scrollState == 1)
         return false;
       break;
     case 2:
       // Any move seen here cancels the tap-to-close armed on down.
       this.pendingClose = false;
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       // The gesture is taken from children once a drag is armed and the speed passes 200 px/s.
       // Otherwise the move falls into the up case below, which keeps the tracker for a move.
       if ((this.touchActive == 1) && (Math.abs(this.velocityTracker.getXVelocity()) > 200.0F))
         return flag;
       // 无 break：继续执行 case 1 的处理
     case 1:
       if (paramMotionEvent.getAction() == 1)
         releaseVelocityTracker();
       if ((this.touchActive == 1) && (this.openSide == 1))
         return flag;
       break;
     default:
       break;
     }

     flag = super.onInterceptTouchEvent(paramMotionEvent);
     return flag;
   }

   /**
    * All children are stacked at 0,0. Visible position comes only from child 1's scroll.
    */
   protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
   {
     for (int i = 0; i<getChildCount(); i++)
     {
    	 View localView = getChildAt(i);
    	 int k = localView.getMeasuredHeight();
    	 localView.layout(0, 0, localView.getMeasuredWidth(), k);
     }
   }

   protected final void onMeasure(int paramInt1, int paramInt2)
   {
     super.onMeasure(paramInt1, paramInt2);
     // Size is taken from the specs regardless of their mode, and children get the same specs, so
     // they fill this view.
     setMeasuredDimension(View.MeasureSpec.getSize(paramInt1), View.MeasureSpec.getSize(paramInt2));
     for (int m = 0; m<getChildCount(); m++)
    	 getChildAt(m).measure(paramInt1, paramInt2);
   }

  
   public final boolean onTouchEvent(MotionEvent paramMotionEvent)
   {
     boolean flag = false;
     trackVelocity(paramMotionEvent);
     switch (paramMotionEvent.getAction())
     {
     case 2:
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       this.velocityX = ((int)this.velocityTracker.getXVelocity());
       // Only an armed drag moves the content.
       if (this.touchActive != 1)
         break;
       // The content follows the finger. For the left menu, scrollX -x puts the content's left
       // edge under the finger.
       if (!this.rightSide)
         getChildAt(1).scrollTo(-(int)paramMotionEvent.getX(), 0);
       else
         getChildAt(1).scrollTo(getWidth() - (int)paramMotionEvent.getX(), 0);
       break;
     case 1:
       if (this.touchActive != 1)
         break;
       // The left menu opens on a flick faster than 2000 px/s, or on release past half width
       // unless flung left. The right menu mirrors this, and every other release closes.
       if (!this.rightSide) {
         if (this.velocityX > 2000) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold), 0, 800);
           invalidate(); break;
         }
         if (this.velocityX >= -2000 && !(paramMotionEvent.getX() < getWidth() / 2)) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold), 0, 800);
           invalidate(); break;
         }
       } else if (this.velocityX <= 2000) {
         if (this.velocityX < -2000) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold, 0, 800);
           invalidate(); break;
         }
         if (paramMotionEvent.getX() < getWidth() / 2) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold, 0, 800);
           invalidate(); break;
         }
       }
       this.openSide = 0;
       this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
       invalidate();
       break;
     case 0:
       if (this.scroller.isFinished())
         this.scrollState = 0;
       else {
         this.scrollState = 1;
       }
       if (this.scrollState == 1)
         return flag;
       break;
     default:
       break;
     }

     // Every event returns true except a down during an animation.
     super.onTouchEvent(paramMotionEvent);

     return true;
   }
}
