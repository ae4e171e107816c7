/*
 * Image view that the user drags and pinch-zooms by moving and resizing its own frame. A drag
 * moves the view only along a dimension where the zoomed frame covers the whole screen. A pinch
 * grows or shrinks the frame in small steps, limited by half and three times the bitmap's width. A
 * touch released without moving more than 15 px calls the tap listener. A shrink that leaves the
 * screen uncovered in both directions starts a ZoomAnimationTask when a finger lifts.
 * setScreenWidth, setScreenHeight, setOnTapListener and setImageBitmap supply the values the touch
 * handling reads, so they come before touch input.
 */
package com.belterio.zixun.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragImageView extends ImageView {

	/**
	 * 首次布局时所记录的上下左右边界。
	 */
	int originalTop = -1;

	int originalRight = -1;

	int originalBottom = -1;

	int originalLeft = -1;

	/**
	 * 当前处理的触摸模式，touchMode == DRAG表示拖动，touchMode == ZOOM表示放大或缩小。
	 */
	private TouchMode touchMode = TouchMode.NONE;

	/**
	 * Set by setImageBitmap; the zoom code compares only getWidth() against minWidth and maxWidth.
	 */
	private int minWidth;

	private int minHeight;

	private int maxWidth;

	private int maxHeight;

	private int imageWidth;

	private int imageHeight;

	/**
	 * 记录缩放后的图片是否充满屏幕。如果缩小后未充满，抬起手指时会有还原动画
	 */
	private boolean fillsHeight = false;

	private boolean fillsWidth = false;

	/**
	 * 用于记录是否需要执行还原动画
	 */
	private boolean shouldRestore = false;

	/**
	 * 用于记录开始时的坐标位置
	 */
	private float downX;

	private float downY;

	/**
	 * Becomes true once the first finger strays more than 15 px from its down point, which
	 * suppresses the tap on ACTION_UP.
	 */
	private boolean hasMoved = false;

	Activity activity;

	private int screenWidth;

	private int screenHeight;

	/**
	 * 当需要执行还原动画时启用的异步任务
	 */
	private ZoomAnimationTask restoreTask;

	/**
	 * 事件触发动作监听器
	 */
	private ActionListener tapListener;

	/**
	 * Target bounds of the current zoom step, derived from the current frame.
	 */
	private int frameLeft;

	private int frameTop;

	private int frameRight;

	private int frameBottom;

	/**
	 * grabOffsetX is the touch x inside the view; grabOffsetY is raw screen y minus the view's
	 * top.
	 */
	private int grabOffsetX;

	private int grabOffsetY;

	private int lastRawX;

	private int lastRawY;

	/**
	 * startSpacing is reset to currentSpacing after every applied step, so each scale is relative
	 * to the previous step, not to the start of the gesture.
	 */
	private float startSpacing;

	private float currentSpacing;

	private float scale;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Straight-line distance between pointers 0 and 1, so at least two pointers must be down.
	 */
	private static float distance(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public final void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setOnTapListener(ActionListener listener) {
		this.tapListener = listener;
	}

	public final void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * 布局时，如果是第一次调用则初始化originalTop，originalBottom，originalLeft，
	 * originalRight四个变量的值。
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, 
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (originalTop == -1) {
			originalTop = top;
			originalLeft = left;
			originalBottom = bottom;
			originalRight = right;
		}
	}

	/**
	 * 核心部分的触摸事件监听器，包含了拖动、放大、缩小功能的触摸处理逻辑。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
		// any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TouchMode.DRAG;
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			grabOffsetX = (int) event.getX();
			grabOffsetY = lastRawY - getTop();

			downX = event.getX();
			downY = event.getY();
			hasMoved = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Motion over 15 px in any direction cancels the tap.
			if (Math.abs(event.getX() - downX) > 15 
					|| Math.abs(event.getY() - downY) > 15) {
				hasMoved = true;
			}

			if (touchMode == TouchMode.DRAG) {
				// The bounds use the raw position from the previous event, which is refreshed at
				// the end of this branch, so the view trails the finger by one event.
				int left = lastRawX - grabOffsetX;
				int right = lastRawX - grabOffsetX + getWidth();
				int top = lastRawY - grabOffsetY;
				int bottom = lastRawY - grabOffsetY + getHeight();

				// 如果图片本身已经填充满屏幕，则拖动会存在越界的情况
				if (fillsWidth) {
					if (left >= 0) {
						left = 0;
						right = getWidth();
					}
					if (right <= screenWidth) {
						right = screenWidth;
						left = screenWidth - getWidth();
					}
				} else {
					// A dimension that does not fill the screen keeps its current position, so
					// dragging never moves the view that way.
					left = getLeft();
					right = getRight();
				}

				if (fillsHeight) {
					if (top >= 0) {
						top = 0;
						bottom = getHeight();
					}
					if (bottom <= screenHeight) {
						bottom = screenHeight;
						top = screenHeight - getHeight();
					}
				} else {
					top = getTop();
					bottom = getBottom();
				}

				// With neither dimension filling, nothing is laid out and the view stays where it
				// is.
				if (fillsWidth || fillsHeight) {
					layout(left, top, right, bottom);
				}

				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (touchMode == TouchMode.ZOOM) {

				currentSpacing = distance(event);

				// Spacing changes of 5 px or less are ignored, which keeps finger jitter from
				// resizing the view.
				if (Math.abs(currentSpacing - startSpacing) > 5f) {

					// Each side moves by a quarter of the size times the change in scale. Example:
					// width 400 and spacing 100 to 120 give scale 1.2 and deltaRight 400 * 0.2 / 4
					// = 20, so the width becomes 440.
					scale = currentSpacing / startSpacing;

					float scaleLeft = Math.abs(1.0f - scale);

					int deltaRight = (int) (getWidth() * scaleLeft / 4);
					int deltaBottom = (int) (getHeight() * scaleLeft / 4);

					// The limit is tested before growing, so the last step can pass maxWidth.
					if (scale > 1.0f && getWidth() <= maxWidth) {
						frameLeft = getLeft() - deltaRight;
						frameTop = getTop() - deltaBottom;
						frameRight = getRight() + deltaRight;
						frameBottom = getBottom() + deltaBottom;

						setFrame(frameLeft, frameTop, 
								frameRight, frameBottom);

						if (frameTop <= 0 && frameBottom >= screenHeight) {
							fillsHeight = true;
						} else {
							fillsHeight = false;
						}

						if (frameLeft <= 0 && frameRight >= screenWidth) {
							fillsWidth = true;
						} else {
							fillsWidth = false;
						}
					} else if (scale < 1.0f && getWidth() >= minWidth) {
						frameLeft = getLeft() + deltaRight;
						frameTop = getTop() + deltaBottom;
						frameRight = getRight() - deltaRight;
						frameBottom = getBottom() - deltaBottom;

						// While a dimension fills the screen, an edge that would move inside the
						// screen is pinned to it and the opposite edge takes twice the delta. If
						// that edge would then uncover the screen, it is pinned too and the fill
						// flag drops. Example: screenHeight 800, top -10, bottom 900, deltaBottom
						// 30: frameTop 20 is pinned to 0 and frameBottom becomes 840, still
						// filling.
						if (fillsHeight && frameTop > 0) {
							frameTop = 0;
							frameBottom = getBottom() - deltaBottom * 2;
							if (frameBottom < screenHeight) {
								frameBottom = screenHeight;
								fillsHeight = false;
							}
						}
						if (fillsHeight && frameBottom < screenHeight) {
							frameBottom = screenHeight;
							frameTop = getTop() + deltaBottom * 2;
							if (frameTop > 0) {
								frameTop = 0;
								fillsHeight = false;
							}
						}

						if (fillsWidth && frameLeft >= 0) {
							frameLeft = 0;
							frameRight = getRight() - deltaRight * 2;
							if (frameRight <= screenWidth) {
								frameRight = screenWidth;
								fillsWidth = false;
							}
						}
						if (fillsWidth && frameRight <= screenWidth) {
							frameRight = screenWidth;
							frameLeft = getLeft() + deltaRight * 2;
							if (frameLeft >= 0) {
								frameLeft = 0;
								fillsWidth = false;
							}
						}

						// The frame is applied either way; only when neither dimension fills is
						// the restore animation scheduled for the next pointer up.
						if (fillsWidth || fillsHeight) {
							setFrame(frameLeft, frameTop, 
									frameRight, frameBottom);
						} else {
							setFrame(frameLeft, frameTop, 
									frameRight, frameBottom);
							shouldRestore = true;
						}
					}
					startSpacing = currentSpacing;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchMode = TouchMode.NONE;
			// A release with no movement past the threshold counts as a tap.
			if (!hasMoved) {
				tapListener.onAction();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the landing of the second finger starts a zoom; a third finger does not reset
			// startSpacing.
			if (event.getPointerCount() == 2) {
				touchMode = TouchMode.ZOOM;
				startSpacing = distance(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lifting ends the zoom, and the remaining finger does not drag until a new
			// ACTION_DOWN, because ACTION_MOVE ignores mode NONE.
			touchMode = TouchMode.NONE;
			if (shouldRestore) {
				// The task receives the bounds left by the last shrink step.
				restoreTask = new ZoomAnimationTask(this, 
						screenWidth, getWidth(), getHeight());
				restoreTask.setBounds(getLeft(), getTop(), 
						getRight(), getBottom());
				restoreTask.execute();
				shouldRestore = false;
			}
			break;
		}
		return true;
	}

	/**
	 * Opens ImageView's protected setFrame to this package, for FrameUpdateTask.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		return super.setFrame(l, t, r, b);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Limits are half to three times the bitmap size with integer division, e.g. width 301
		// gives minWidth 150 and maxWidth 903.
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		maxWidth = imageWidth * 3;
		maxHeight = imageHeight * 3;
		minWidth = imageWidth / 2;
		minHeight = imageHeight / 2;
	}
}
