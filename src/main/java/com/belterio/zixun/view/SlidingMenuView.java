/*
 * Slides a content view aside to reveal a left or right menu. Child 0 is the menu in use, swapped
 * in as needed, and child 1 is the content; both are laid out at the top-left. Sliding only
 * scrolls child 1, either under the finger or through the Scroller stepped in computeScroll.
 * dispatchTouchEvent arms a drag on a down near an edge, onInterceptTouchEvent decides when to
 * take the gesture from the content, and onTouchEvent moves the content and settles it on release.
 * setViews must run first, since the open, close and touch methods read child 1.
 */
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

public final class SlidingMenuView extends ViewGroup
{

   private Scroller scroller;
   /**
    * 0 when closed or closing, 1 when open or opening on either side; set when a slide starts.
    */
   private int openSide = 0;
   /**
    * 60 dp in pixels, which is 180 at density 3. It is static, so each new instance resets it for
    * all.
    */
   public static int slideThreshold = 0;
   private int scrollState = 0;
   /**
    * 1 when the last down landed on an edge strip that starts or closes a drag; only then do moves
    * slide the content.
    */
   private int touchActive = 0;
   /**
    * Set by an armed down while a menu is open. A move seen by onInterceptTouchEvent clears it, so
    * a plain tap is what closes the menu in dispatchTouchEvent.
    */
   private boolean pendingClose = false;
   private VelocityTracker velocityTracker;
   private View leftView;
   private View rightView;
   private View contentView;
   private int velocityX = 0;
   /**
    * rightSide names the menu the current drag uses. reversed marks the right menu as the open
    * one, which picks the edge strip that closes it.
    */
   private boolean rightSide = false;
   private boolean reversed = false;

   public SlidingMenuView(Context context)
   {
     super(context);
     this.scroller = new Scroller(context);
     DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
     slideThreshold = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, displayMetrics);
     setStaticTransformationsEnabled(true);
   }

   private void trackVelocity(MotionEvent event)
   {
     if (this.velocityTracker == null)
       this.velocityTracker = VelocityTracker.obtain();
     this.velocityTracker.addMovement(event);
   }

   private void releaseVelocityTracker() {
     if (this.velocityTracker != null) {
       this.velocityTracker.recycle();
       this.velocityTracker = null;
     }
   }

   public final void openLeft() {
     if (this.scroller.isFinished())
       this.scrollState = 0;
     else
       this.scrollState = 1;
     if (this.scrollState == 0) {
       this.openSide = 1;
       this.rightSide = false;
       this.reversed = false;
       replaceViewAt(0, this.leftView);
       // From scroll 0 with width 1080 and threshold 180 the delta is -900, so the content ends
       // 900 px to the right with a 180 px strip showing. Any start at or below zero ends at the
       // same -900.
       this.scroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold), 0, 800);
       invalidate();
     }
   }

   public final void replaceViewAt(int index, View view) {
     removeViewAt(index);
     addView(view, index, getLayoutParams());
   }

   public final void replaceContent(View view) {
     this.openSide = 0;
     // The Scroller starts from the outgoing child's offset, and computeScroll applies it to the
     // new child 1, which therefore slides back from there to 0.
     this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
     removeViewAt(1);
     addView(view, 1, getLayoutParams());
     invalidate();
   }

   public final void setViews(View leftView, View rightView, View contentView) {
     this.leftView = leftView;
     this.rightView = rightView;
     this.contentView = contentView;
     // The right menu is not added here; it enters as child 0 only when swapped in.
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
     // Moves child 1 each frame and requests another frame until the Scroller finishes.
     if (this.scroller.computeScrollOffset()) {
       getChildAt(1).scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
       postInvalidate();
     }
   }

   public final int getOpenSide()
   {
     return this.openSide;
   }

   /**
    * While a drag is armed, moves within slideThreshold of the far edge are consumed without
    * dispatch, so the content stops short of that edge.
    */
   public final boolean dispatchTouchEvent(MotionEvent event)
   {
     boolean flag = true;
     trackVelocity(event);
     switch (event.getAction())
     {
     case MotionEvent.ACTION_MOVE:
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       if (this.touchActive == 1)
         if (!this.rightSide) { if (getWidth() - (int)event.getX() < slideThreshold) return flag; 
         }
         else if ((int)event.getX() < slideThreshold)
           return flag;
     default:
       flag = super.dispatchTouchEvent(event);
       return flag;
     case MotionEvent.ACTION_DOWN:
       if (this.scroller.isFinished())
         this.scrollState = 0;
       else
         this.scrollState = 1;
       // Rejecting the down while sliding means this view gets none of the rest of the gesture.
       if (this.scrollState != 0)
         return false;
       int downX =(int)event.getX();
       int width = getWidth();
       // With width 1080 and threshold 180, a down at x <= 180 while closed, or at x >= 900 while
       // the left menu is open, arms a left-menu drag.
       if ((downX <= slideThreshold) && (this.openSide == 0) && (this.scrollState == 0) || (downX >= width - slideThreshold) && (this.openSide == 1) && (this.scrollState == 0) && (!this.reversed))
       {
         if (this.openSide == 1)
           this.pendingClose = true;
         this.reversed = false;
         this.rightSide = false;
         this.touchActive = 1;
         replaceViewAt(0, this.leftView);
         break;
       }
       if ((downX >= width - slideThreshold) && (this.openSide == 0) && (this.scrollState == 0) || (downX <= slideThreshold) && (this.openSide == 1) && (this.scrollState == 0) && (this.reversed))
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
     case MotionEvent.ACTION_UP:
       releaseVelocityTracker();
       // The up is consumed without reaching the children, so a tap on the visible content strip
       // closes the menu instead of clicking it.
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

     return super.dispatchTouchEvent(event);
   }

   public final boolean isRightSide()
   {
     return this.rightSide;
   }

   public final boolean onInterceptTouchEvent(MotionEvent event)
   {
     boolean flag = true;
     trackVelocity(event);
     switch (event.getAction())
     {
     case MotionEvent.ACTION_DOWN:
       if (this.scroller.isFinished())
         this.scrollState = 0;
       else
         this.scrollState = 1;
       if (this.scrollState == 1)
         return false;
       break;
     case MotionEvent.ACTION_MOVE:
       this.pendingClose = false;
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       // The gesture is taken from children once a drag is armed and the speed passes 200 px/s.
       // Otherwise the move falls into the up case below, which keeps the tracker for a move.
       if ((this.touchActive == 1) && (Math.abs(this.velocityTracker.getXVelocity()) > 200.0F))
         return flag;
       // 无 break：继续执行 case 1 的处理
     case MotionEvent.ACTION_UP:
       if (event.getAction() == MotionEvent.ACTION_UP)
         releaseVelocityTracker();
       // While a menu is open, an armed gesture is always taken, even at low speed, so the content
       // cannot react to it.
       if ((this.touchActive == 1) && (this.openSide == 1))
         return flag;
       break;
     default:
       break;
     }

     flag = super.onInterceptTouchEvent(event);
     return flag;
   }

   protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
     // Children overlap at 0,0 at their measured size, with child 1 drawn over child 0.
     for (int i = 0; i<getChildCount(); i++)
     {
    	 View child = getChildAt(i);
    	 int height = child.getMeasuredHeight();
    	 child.layout(0, 0, child.getMeasuredWidth(), height);
     }
   }

   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
     for (int i = 0; i<getChildCount(); i++)
    	 getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
   }

  
   public final boolean onTouchEvent(MotionEvent event)
   {
     boolean flag = false;
     trackVelocity(event);
     switch (event.getAction())
     {
     case MotionEvent.ACTION_MOVE:
       this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
       this.velocityX = ((int)this.velocityTracker.getXVelocity());
       // Only an armed drag moves the content.
       if (this.touchActive != 1)
         break;
       // At x 300 the content scrolls to -300, with its left edge under the finger. On the right
       // side at x 800 of 1080 it scrolls to 280, with its right edge under the finger.
       if (!this.rightSide)
         getChildAt(1).scrollTo(-(int)event.getX(), 0);
       else
         getChildAt(1).scrollTo(getWidth() - (int)event.getX(), 0);
       break;
     case MotionEvent.ACTION_UP:
       if (this.touchActive != 1)
         break;
       // A right fling over 2000 px/s opens the menu. Otherwise a release at or past the middle
       // opens it, unless a left fling exceeds 2000 px/s; for example width 1080, speed 500 and x
       // 600 opens it.
       if (!this.rightSide) {
         if (this.velocityX > 2000) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold), 0, 800);
           invalidate(); break;
         }
         if (this.velocityX >= -2000 && !(event.getX() < getWidth() / 2)) {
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
         if (event.getX() < getWidth() / 2) {
           this.openSide = 1;
           this.scroller.startScroll(getChildAt(1).getScrollX(), 0, getWidth() - Math.abs(getChildAt(1).getScrollX()) - slideThreshold, 0, 800);
           invalidate(); break;
         }
       }
       this.openSide = 0;
       this.scroller.startScroll(getChildAt(1).getScrollX(), 0, 0 - getChildAt(1).getScrollX(), 0, 800);
       invalidate();
       break;
     case MotionEvent.ACTION_DOWN:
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

     super.onTouchEvent(event);

     // Other events count as consumed, so this view keeps getting the gesture.
     return true;
   }
}
