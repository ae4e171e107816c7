/*
 * Renders a list of post maps into recycled rows, each with author, text, source, time, avatar, an
 * optional picture and optional reposted content, and loads the pictures through an ImageLoader.
 * getView tags each row with its position so BlogImageCallback can find that row when a load
 * finishes. BlogScrollListener pauses the loader while the list scrolls and resumes it for the
 * visible range once scrolling stops. Tapping a picture opens an ImagePopupHelper; the two click
 * listeners set middleImageRequested so the next larger image delivered goes to the popup rather
 * than the row.
 */
package com.belterio.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.application.MyApplication;
import com.belterio.zixun.imageloader.ImageCallback;
import com.belterio.zixun.imageloader.ImageLoader;
import com.belterio.zixun.view.ImagePopupHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BlogAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read live by getCount and getView, so its size is the row count.
	 */
	public List blogs;
	/**
	 * Taken from the application's isNightMode(); when set, rows check the cache for and load the
	 * middle picture links instead of the small ones.
	 */
	private boolean useMiddleImage = false;
	ListView listView;
	ImageLoader imageLoader;
	ImagePopupHelper imagePopup;
	private SimpleDateFormat sourceDateFormat;
	private SimpleDateFormat displayDateFormat;
	/**
	 * Shared with BlogImageCallback and the click listeners: true while a tap waits for a larger
	 * image, and cleared by the callback when the next larger-image result arrives.
	 */
	boolean middleImageRequested = false;

	public BlogAdapter(Context context, List blogs, ListView listView,	int defaultWidth, int defaultHeight) {
		this.context = context;
		this.blogs = blogs;
		this.listView = listView;
		// scrollListener is already set here, because field initializers run before the
		// constructor body.
		this.listView.setOnScrollListener(scrollListener);
		this.imageLoader = new ImageLoader(defaultWidth, defaultHeight);
		this.imagePopup = new ImagePopupHelper(context, defaultWidth, defaultHeight);
		this.useMiddleImage = ((MyApplication) ((Activity) context).getApplication()).isNightMode();
		// displayDateFormat uses the default locale; sourceDateFormat is fixed to US so English
		// weekday and month names parse on any device.
		displayDateFormat = new SimpleDateFormat("M月d日  HH:mm");
		sourceDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy",Locale.US);
	}

	@Override
	public final int getCount() {
		return blogs.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	/**
	 * One callback instance serves every load this adapter starts; the type string passed with
	 * each load tells it which image view to fill.
	 */
	ImageCallback imageCallback = new BlogImageCallback(this);

	@Override
	public final View getView(final int position, View convertView,ViewGroup parent) {

		BlogViewHolder holder;
		if (convertView == null) {
			holder = new BlogViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.view_blog_item, null);
			holder.retweetedLayout = (RelativeLayout) convertView.findViewById(R.id.blog_item_retweeted_view);
			holder.photoView = (ImageView) convertView.findViewById(R.id.blog_item_photo);
			holder.imageView = (ImageView) convertView.findViewById(R.id.blog_item_img);
			holder.retweetedImageView = (ImageView) convertView.findViewById(R.id.blog_item_retweeted_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.blog_item_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.blog_item_time);
			holder.textView = (TextView) convertView.findViewById(R.id.blog_item_text);
			holder.sourceView = (TextView) convertView.findViewById(R.id.blog_item_source);
			holder.retweetedNameView = (TextView) convertView.findViewById(R.id.blog_item_retweeted_name);
			holder.retweetedTimeView = (TextView) convertView.findViewById(R.id.blog_item_retweeted_time);
			holder.retweetedTextView = (TextView) convertView.findViewById(R.id.blog_item_retweeted_text);
			holder.retweetedSourceView = (TextView) convertView.findViewById(R.id.blog_item_retweeted_source);
			// The holder is stored under a key so the plain tag stays free for the position set
			// below.
			convertView.setTag(R.id.blog_item_name, holder);
		} else {
			holder = (BlogViewHolder) convertView.getTag(R.id.blog_item_name);
		}
		// Set on every bind, recycled or not, so findViewWithTag in BlogImageCallback matches the
		// row that now shows this position.
		convertView.setTag(Integer.valueOf(position));
		
		final Map item = (Map)this.blogs.get(position);
		holder.nameView.setText(item.get("name").toString());
		holder.nameView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		holder.nameView.getPaint().setFakeBoldText(true);
		holder.textView.setText(item.get("text").toString());// 设置内容
		String source = item.get("source").toString();
		// Keeps the text between the first '">' and the first "</a>", so "source" must hold an
		// HTML anchor; for <a x="y">Name</a> it yields Name.
		source = source.substring(source.indexOf("\">") + 2,source.indexOf("</a>"));
		holder.sourceView.setText(source);
		holder.sourceView.setTextColor(Color.BLUE);
		Date date = null;
		try {
			// A failed parse is logged and leaves date null.
			date = sourceDateFormat.parse(item.get("time").toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A time in another form is shown as it came.
		String dateString = date == null ? item.get("time").toString() : displayDateFormat.format(date);
		holder.timeView.setText(dateString);
		holder.timeView.setTextColor(Color.BLUE);

		String imgsmalllink;
		String imgmiddlelink;
		String photolink = item.get("photolink").toString();
		Drawable drawable;

		/**
		 * 添加头像
		 */
		if (!photolink.equals("")) {
			// Clears a recycled row's old avatar before the cache check, so the previous one
			// doesn't show while the new one loads.
			holder.photoView.setImageDrawable(new BitmapDrawable());

			drawable = imageLoader.getCachedDrawable(photolink);
			if (drawable != null) {
				holder.photoView.setImageDrawable(drawable);
			} else {
				// On a cache miss the image arrives later through imageCallback with the type
				// "photolink".
				imageLoader.loadImage(position, photolink, "photolink", imageCallback);
			}
		}
		/**
		 * 添加图片
		 */
		imgsmalllink = item.get("imgsmalllink").toString();
		imgmiddlelink = item.get("imgmiddlelink").toString();
		
		if (!imgsmalllink.equals("")) {
			holder.imageView.setVisibility(View.VISIBLE);
			
			holder.imageView.setImageDrawable(new BitmapDrawable());
			// With the night-mode flag, the middle link is used for the cache check and the load,
			// and the small link only decides whether a picture shows at all.
			if (useMiddleImage) {
				drawable = imageLoader.getCachedDrawable(imgmiddlelink);
				if (drawable != null) {
					holder.imageView.setImageDrawable(drawable);
				} else {
					imageLoader.loadImage(position, imgmiddlelink,"imgmiddlelink", imageCallback);
				}
			} else {
				drawable = imageLoader.getCachedDrawable(imgsmalllink);
				if (drawable != null) {
					holder.imageView.setImageDrawable(drawable);
				} else {
					imageLoader.loadImage(position, imgsmalllink,"imgsmalllink", imageCallback);
				}
			}

			// The listener captures this bind's link, holder, position and item; a recycled row
			// gets a fresh listener on each bind that has a picture.
			holder.imageView.setOnClickListener(new MiddleImageClickListener2(this, imgmiddlelink, holder, position, item));
		} else {
			holder.imageView.setVisibility(View.GONE);
		}

		// The "retweetedname" key alone marks a repost, so every retweeted key read below must
		// then exist.
		if (item.containsKey("retweetedname")) {
			holder.retweetedLayout.setVisibility(View.VISIBLE);

			holder.retweetedNameView.setVisibility(View.VISIBLE);
			holder.retweetedTextView.setVisibility(View.VISIBLE);
			holder.retweetedImageView.setVisibility(View.VISIBLE);
			String retweetedname = "@"+item.get("retweetedname").toString() + ":   ";
			holder.retweetedNameView.setText(retweetedname);// 设置转发人的名字
			holder.retweetedNameView.setTextColor(Color.BLUE);
			String retweetedText = retweetedname + item.get("retweetedtext").toString();
			// Swaps the "@name:   " prefix for two tabs because the name has its own view; replace
			// acts on every occurrence, so the same text inside the repost body is swapped too.
			// Example: name A and text hi give "\t\thi".
			retweetedText = retweetedText.replace(retweetedname, "\t\t");
			holder.retweetedTextView.setText(retweetedText);// 设置转发的内容
			Date retweetedDate = null;
			try {
				retweetedDate = sourceDateFormat.parse(item.get("retweetedtime").toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateString = retweetedDate == null ? item.get("retweetedtime").toString() : displayDateFormat.format(retweetedDate);
			holder.retweetedTimeView.setText(dateString);// 设置转发内容的发表时间
			holder.retweetedTimeView.setTextColor(Color.BLUE);
			String retweetedSource = item.get("retweeted_source").toString();
			// Same anchor rule as the post's own source.
			retweetedSource = retweetedSource.substring(retweetedSource.indexOf("\">") + 2, retweetedSource.indexOf("</a>"));
			holder.retweetedSourceView.setText(retweetedSource);
			holder.retweetedSourceView.setTextColor(Color.BLUE);
			String retweetedSmallImageUrl = item.get("retweetedimgsmalllink").toString();// 获得转发的图片地址
			String retweetedMiddleImageUrl = item.get("retweetedimgmiddlelink").toString();// 获得转发的图片地址

			if (!retweetedSmallImageUrl.equals("")) {
				holder.retweetedImageView.setVisibility(View.VISIBLE);
				holder.retweetedImageView.setImageDrawable(new BitmapDrawable());
				if (useMiddleImage) {
					drawable = imageLoader.getCachedDrawable(retweetedMiddleImageUrl);
					if (drawable != null) {
						holder.retweetedImageView.setImageDrawable(drawable);
					} else {
						imageLoader.loadImage(position, retweetedMiddleImageUrl,"retweetedimgmiddlelink", imageCallback);
					}
				} else {
					drawable = imageLoader.getCachedDrawable(retweetedSmallImageUrl);
					if (drawable != null) {
						holder.retweetedImageView.setImageDrawable(drawable);
					} else {
						imageLoader.loadImage(position, retweetedSmallImageUrl,"retweetedimgsmalllink", imageCallback);
					}
				}
				// Unlike the main picture's listener, this one gets the middle link directly
				// rather than the item map.
				holder.retweetedImageView.setOnClickListener(new RetweetImageClickListener2(this, retweetedMiddleImageUrl, holder, position));
			} else {
				holder.retweetedImageView.setVisibility(View.GONE);
			}
		} else {
			// All repost views are hidden together, so a recycled repost row shows no leftover
			// content.
			holder.retweetedLayout.setVisibility(View.GONE);
			holder.retweetedNameView.setVisibility(View.GONE);
			holder.retweetedTextView.setVisibility(View.GONE);
			holder.retweetedImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

	/**
	 * Registered on listView by the constructor.
	 */
	AbsListView.OnScrollListener scrollListener = new BlogScrollListener(this);
}
