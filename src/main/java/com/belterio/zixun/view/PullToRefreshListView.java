/*
 * ListView with a pull-down header that starts a refresh and a footer that starts loading more
 * rows. A touch-down enters PULL_TO_REFRESH, and dragging down at the top grows the header's top
 * padding until it passes 40 and the state becomes RELEASE_TO_REFRESH. Lifting then enters
 * REFRESHING and runs ListRefreshRunnable on a new thread, and finishRefresh returns to NORMAL. An
 * upward drag while the footer row shows marks a pending load, which lifting turns into
 * loadingMore and a ListLoadMoreRunnable thread. refresh and loadMore post messages 0 and 2 to the
 * RefreshHandler.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.R;

public class PullToRefreshListView extends ListView implements 
AbsListView.OnScrollListener {

	/**
	 * 下拉刷新的状态值
	 */
	private static final class State {
		static final int NORMAL = 0;
		static final int PULL_TO_REFRESH = 1;
		static final int RELEASE_TO_REFRESH = 2;
		static final int REFRESHING = 3;
	}

	private int state;

	/**
	 * atTop is updated on every scroll, atBottom only when scrolling goes idle.
	 */
	private boolean atTop = false;
	private boolean atBottom = false;
	/**
	 * True for a shown header and also for a pending load-more; while it is true the load-more
	 * branch of ACTION_MOVE cannot fire.
	 */
	boolean headerVisible = false;

	/**
	 * Gates every change to the header's arrow, text and progress views; padding changes happen
	 * either way.
	 */
	private boolean showIndicator = true;
	private boolean footerPending = false;
	/**
	 * While true, ACTION_DOWN and ACTION_MOVE are refused, so no new pull or load can start.
	 */
	boolean loadingMore = false;


	private ImageView headerArrow;
	TextView headerText;
	private ImageView headerProgress;

	TextView footerText;
	ImageView footerProgress;

	private LinearLayout headerLayout;
	private LinearLayout footerLayout;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	AnimationDrawable headerAnimation;
	AnimationDrawable footerAnimation; 

	/**
	 * headerPadding holds the padding derived from the drag; initialPaddingTop is the header's top
	 * padding before init pushed it off screen.
	 */
	private int headerPadding;
	private int initialPaddingTop;
	private int headerHeight;
	private int topOffset = 0;

	/**
	 * Set by setAdapter when the adapter has fewer than 10 rows; while true, load-more cannot
	 * start.
	 */
	private boolean footerDisabled = false;

	private float downY;
	private float moveY;
	float downX;
	/**
	 * 执行刷新列表信息或加载更多列表数据的Handler
	 */
	Handler handler;

	private LayoutInflater inflater;

	HandlerConsumer refreshListener;
	HandlerReceiver loadMoreListener;


	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, 
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, 
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置头部的上边距
	 */
	private void setHeaderPadding(int paddingTop) {
		// Only the top padding changes; the other three sides are kept.
		headerLayout.setPadding(headerLayout.getPaddingLeft(), 
				paddingTop, headerLayout.getPaddingRight(), 
				headerLayout.getPaddingBottom());
		invalidate();
	}

	private void init(Context context) {
		// Turns the arrow 180 degrees in 250 ms, and the second animation turns it back; fillAfter
		// holds the turned position between moves.
		flipUpAnimation = new RotateAnimation(0, 
				180, 	Animation.RELATIVE_TO_SELF, 
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250); 
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(180, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 
				0.5f); 
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250); 
		flipDownAnimation.setFillAfter(true);

		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View headerView = 
			inflater.inflate(R.layout.pulltorefreshlistview, this, false);

		headerArrow = 
			(ImageView) headerView.findViewById(R.id.pull_to_refresh_imageview); 
		headerText = 
			(TextView) headerView.findViewById(R.id.pull_to_refresh_textview); 
		headerProgress = (ImageView) headerView.findViewById(
				R.id.pull_to_refresh_progressbar); 

		// The cast requires the progress image's drawable from the layout to be an
		// AnimationDrawable.
		headerAnimation = (AnimationDrawable) headerProgress.getDrawable();

		headerLayout = new LinearLayout(context);
		headerLayout.setMinimumHeight(0);
		headerLayout.setGravity(Gravity.CENTER);
		initialPaddingTop = headerLayout.getPaddingTop();
		headerPadding = initialPaddingTop;
		headerLayout.addView(headerView); 

		footerLayout = new LinearLayout(context);
		footerLayout.setMinimumHeight(0);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.setBackgroundResource(R.drawable.footer_bg_topbar);

		View footerView = 
			inflater.inflate(R.layout.pulltorefreshfooterlistview, this, false);

		footerText = (TextView) footerView.findViewById(
				R.id.pull_to_refresh_footer_textview);

		footerProgress = (ImageView) footerView.findViewById(
				R.id.pull_to_refresh_footer_progressbar);

		footerAnimation = (AnimationDrawable) footerProgress.getDrawable();

		footerLayout.addView(footerView);

		topOffset = 20;

		// The header is measured by hand before it is attached so that its height is known. A
		// freshly created LinearLayout has no layout params, so fill-width, wrap-height params are
		// created, and the height is then measured unconstrained.
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(
					lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		headerLayout.measure(childWidthSpec, childHeightSpec);

		headerHeight = headerLayout.getMeasuredHeight();
		// A top padding of minus its own height pushes the header's content above the list's top
		// edge, hiding it until a pull.
		headerLayout.setPadding(headerLayout.getPaddingLeft(), 
				-headerHeight, headerLayout.getPaddingRight(), 
				headerLayout.getPaddingBottom());

		// Header and footer are added in the constructor, before any setAdapter call.
		addHeaderView(headerLayout); 
		addFooterView(footerLayout); 

		// The list listens to its own scrolling through super; another setOnScrollListener call
		// would replace this listener.
		super.setOnScrollListener(this); 

		footerLayout.setOnClickListener(new RefreshClickListener(this));

		state = State.NORMAL;
		handler = new RefreshHandler(this);
	}

	/**
	 * 重设头部状态
	 */
	private void resetHeader() {
		// Hides the arrow, text and progress but keeps the header layout itself visible.
		headerArrow.setVisibility(View.GONE);
		headerText.setVisibility(View.GONE);
		headerProgress.setVisibility(View.GONE);
		headerLayout.setVisibility(View.VISIBLE);
	}

	public final void refresh() {
		// Without a refresh listener no message is sent.
		if (refreshListener != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public final void setOnLoadMoreListener(HandlerReceiver onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
	}

	public final void setOnRefreshListener(HandlerConsumer onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	public final void loadMore() {
		if (loadMoreListener != null) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 列表刷新完毕后，恢复原来控件状态
	 */
	public final void finishRefresh() {
		// Top padding goes to 0 here, not back to the negative starting value, and headerPadding
		// is reset for the next pull.
		state = State.NORMAL;

		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.normal);
		if (showIndicator) {
			resetHeader();
		}

		setHeaderPadding(0);
		headerPadding = initialPaddingTop;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header row, so atTop means the header row is at least partly on
		// screen.
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops in the release state, the arrow flips back.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& state == State.RELEASE_TO_REFRESH 
				&& showIndicator) {
			headerArrow.startAnimation(flipDownAnimation);
		}

		// getCount includes the header and footer rows, so atBottom means the footer row is
		// visible once scrolling has stopped.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			atBottom = true;
		} else {
			atBottom = false;
		}
	}

	/**
	 * 触摸屏幕时根据动作更新下拉刷新状态，滑动时可能会触发列表刷新或加载更多。
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// The action is not masked, so secondary-pointer actions match no case and go straight to
		// the list.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on down while busy keeps the rest of that gesture from reaching this
			// view.
			if (state == State.REFRESHING || loadingMore) {
				return false;
			}

			downX = event.getX();
			downY = event.getY();
			state = State.PULL_TO_REFRESH;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == State.REFRESHING || loadingMore) {
				return false;
			}

			moveY = event.getY();
			// Touches that began within slideThreshold of either side edge return false here
			// without reaching the list.
			if (!(downX <= SlidingMenuView.slideThreshold) 
					&& !(downX >= getWidth() - SlidingMenuView.slideThreshold)) {
				if (moveY - downY > 0) {
					// The drag distance is cast to int before dividing by 3. With headerHeight 60,
					// a 300 px drag gives 100 - 60 - 20 = 20, and the state switches once the drag
					// reaches 363 px, giving 121 - 80 = 41, above 40.
					headerPadding = (int) (moveY - downY) / 3 
					- headerHeight - topOffset;

					if (atTop) {
						if (!headerVisible) {
							headerVisible = true;
							if (showIndicator) {
								headerArrow.setVisibility(View.VISIBLE);
								headerText.setVisibility(View.VISIBLE);
								headerProgress.setVisibility(View.GONE);
								headerLayout.setVisibility(View.VISIBLE);
							}
						}

						if (state == State.PULL_TO_REFRESH) {
							if (showIndicator) {
								headerArrow.setVisibility(View.VISIBLE);
								headerArrow.startAnimation(flipUpAnimation);
								headerText.setText(R.string.pull);
							}

							setHeaderPadding(headerPadding);

							if (headerPadding > 40) {
								// Nothing leads back to PULL_TO_REFRESH during this gesture, so
								// releasing refreshes even after dragging back up.
								state = State.RELEASE_TO_REFRESH;
							}
						} else if (state == State.RELEASE_TO_REFRESH) { 
							if (showIndicator) {
								headerText.setText(R.string.release);
							}
							setHeaderPadding(headerPadding);
						} 
					}
				} else if (moveY < downY && atBottom && !footerDisabled 
						&& !loadingMore && !headerVisible) {
					headerVisible = true;
					footerPending = true;
					break;
				}
			} else {
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (state == State.REFRESHING) {
				return false;
			}

			if (state == State.RELEASE_TO_REFRESH) {
				state = State.REFRESHING;

				if (showIndicator) {
					headerArrow.clearAnimation();
					headerArrow.setVisibility(View.GONE);
					headerAnimation.start();
					headerProgress.setVisibility(View.VISIBLE);
					headerText.setText(R.string.ongoing);
				}

				(new Thread(new ListRefreshRunnable(this))).start();

				// The header collapses at once while the refresh thread runs; finishRefresh sets
				// the padding again afterwards.
				setHeaderPadding(0);
				headerPadding = initialPaddingTop;
			} else if (state == State.PULL_TO_REFRESH) {
				state = State.NORMAL;
				if (showIndicator) {
					headerArrow.clearAnimation();
					resetHeader();
					if (headerVisible) {
						headerVisible = false;
					}

					setHeaderPadding(0);
				}

			}

			// Checked after the header branch, so a release can start a load-more whatever the
			// pull state.
			if (footerPending) {
				footerPending = false;
				loadingMore = true;
				footerAnimation.start();
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText(R.string.ongoing);
				new Thread(new ListLoadMoreRunnable(this)).start();
			}
			break;
		}

		// Every event still reaches ListView, which keeps normal scrolling working during pulls.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Fewer than 10 rows hides the footer's text and progress, drops its background and
		// disables load-more, so 9 rows disables it and 10 enables it. The footer row stays in the
		// list either way.
		if (adapter.getCount() < 10) {
			footerText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerLayout.setBackgroundResource(0);
			footerLayout.setVisibility(View.VISIBLE);
			footerDisabled = true;
		} else {
			footerText.setVisibility(View.VISIBLE);
			footerLayout.setBackgroundResource(R.drawable.footer_bg_topbar);
			footerLayout.setVisibility(View.VISIBLE);
			footerDisabled = false;
		}

		super.setAdapter(adapter);
	}
}
