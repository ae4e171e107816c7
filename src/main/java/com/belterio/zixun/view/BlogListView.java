/*
 * Inflates the blog list screen and wires its title, back button and list. Until the list has
 * rows, its empty view shows a status text and a spinning image. setArticles gives the list a new
 * BlogListAdapter built with the image size passed to the constructor, and showLoading and
 * hideLoading start and stop the spinner. A DataHandler bound to this view is exposed through
 * getHandler.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.adapter.BlogListAdapter;

import java.util.List;

/**
 * 博客列表视图类，博客列表的配置都是在这个类所实现的初始化函数中完成的。
 *
 */
public final class BlogListView {
	/**
	 * 博客列表视图的根视图组件。
	 */
	private View rootView;

	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 自身的父容器组件
	 */
	View parentView;

	/**
	 * 显示列表的组件
	 */
	private ListView listView;
	/**
	 * 列表的数据内容
	 */
	List articles;

	/**
	 * 图片缩放的目标宽度
	 */
	private int imageWidth;

	/**
	 * 图片缩放的目标高度
	 */
	private int imageHeight;

	/**
	 * Parts of the list's empty view: the status text and the image that spins while loading.
	 */
	private TextView emptyText;
	private ImageView emptyImage;
	private RotateAnimation loadingAnimation;

	private TextView titleText;

	/**
	 * 内容上下文
	 */
	private Context context;

	SlidingMenuView host;

	/**
	 * imageWidth and imageHeight are passed unchanged to each adapter this view creates.
	 */
	public BlogListView(Context context, SlidingMenuView host, View parent, 
			int imageWidth, int imageHeight) {

		this.context = context;
		this.host = host;
		parentView = parent;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

		rootView = LayoutInflater.from(context).inflate(R.layout.view_blog_list, null);
		backButton = (Button) rootView.findViewById(R.id.blog_list_btn_back);
		titleText = (TextView) rootView.findViewById(R.id.blog_list_tv_center);
		listView = (ListView) rootView.findViewById(R.id.blog_list_listview);
		titleText.setText("示例微观察");

		// Spins about its own centre from 0 to 360 degrees in 1000 ms. A repeat count of 10 means
		// 11 turns, about 11 seconds, after which fillAfter holds the last frame until hideLoading
		// clears it.
		loadingAnimation = new RotateAnimation(0.0F, 360, 
				Animation.RELATIVE_TO_SELF, 0.5F, 
				Animation.RELATIVE_TO_SELF, 0.5F);

		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(1000L);
		loadingAnimation.setRepeatCount(10);
		loadingAnimation.setFillAfter(true);

		RelativeLayout emptyView = 
			(RelativeLayout) rootView.findViewById(R.id.blog_list_empty_view);
		emptyText = (TextView) rootView.findViewById(R.id.blog_list_empty_tv);
		emptyImage = (ImageView) rootView.findViewById(R.id.blog_list_empty_imgv);

		emptyText.setText("正在加载数据...");
		// The list shows this view whenever it has no adapter or the adapter has no rows, so the
		// loading text and spinner stay until setArticles supplies data.
		listView.setEmptyView(emptyView);

		// 显示加载信息
		showLoading();
		backButton.setOnClickListener(new OwnerRefreshClickListener(this));
	}

	public final void showLoading() {
		emptyImage.setVisibility(View.VISIBLE);
		emptyImage.startAnimation(loadingAnimation);
	}

	/**
	 * 设置空数据时的提示信息
	 */
	public final void setEmptyText(String text) {
		emptyText.setText(text);
	}

	/**
	 * Null removes the adapter and brings back the empty view; otherwise every call builds a new
	 * adapter that replaces the previous one. The argument is not stored in the articles field.
	 */
	public final void setArticles(List articles) {
		if (articles == null) {
			listView.setAdapter(null);
		} else {
			// 创建Adapter
			BlogListAdapter adapter = new BlogListAdapter(context, 
					articles, listView, imageWidth, imageHeight);

			listView.setAdapter(adapter);
		}
	}

	public final void clearItems() {
		// Does nothing when the field is null or already empty; otherwise it empties that list in
		// place.
		if (articles != null && !articles.isEmpty()) {
			articles.clear();
		}
	}

	public final void hideLoading() {
		// The animation is cleared before hiding so its fillAfter state does not linger on the
		// image.
		emptyImage.clearAnimation();
		emptyImage.setVisibility(View.GONE);
	}

	/**
	 * Field initializers run before the rest of the constructor body, so DataHandler receives this
	 * before rootView and the child views are assigned. The Handler binds to the constructing
	 * thread's Looper.
	 */
	private Handler handler = new DataHandler(this);

	public final Handler getHandler() {
		return handler;
	}

	public final View getRootView() {
		return rootView;
	}
}
