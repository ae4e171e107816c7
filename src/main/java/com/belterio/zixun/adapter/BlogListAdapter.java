/*
 * Binds a list of map entries to blog rows, each with text, time, source, an optional image and an
 * optional reposted block. Images come from the ImageLoader cache when present. Otherwise they are
 * loaded by position and key and delivered to AdapterImageCallback, which finds the row by its
 * position tag. ScrollStateListener pauses that loader while the list moves. Image clicks go
 * through MiddleImageClickListener or RetweetImageClickListener, which share the popup and the
 * middleImageRequested flag with the callback.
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

public final class BlogListAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	ListView listView;
	/**
	 * Each element is read as a Map with keys such as "time", "text", "photolink", "source",
	 * "imgsmalllink" and "imgmiddlelink", plus "retweetedname" and its fields for reposts.
	 */
	public List items;
	
	/**
	 * When true, rows load the medium image in place of the small one.
	 */
	private boolean loadMiddleImages = false;
	/**
	 * Set by the click listeners and cleared by the callback once the medium image arrives.
	 */
	boolean middleImageRequested = false;
	private Context context;
	ImagePopupHelper imagePopup;
	ImageCallback imageCallback = new AdapterImageCallback(this);
	private SimpleDateFormat displayFormat;
	/**
	 * Parses the raw English date text, for example a weekday, month, day, time, zone and year;
	 * displayFormat rewrites it as month, day and 24-hour time.
	 */
	private SimpleDateFormat parseFormat;
	
	AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
	
	public BlogListAdapter(Context context, List items, ListView listView, int imageWidth, int imageHeight) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		
		// Registering here ties the loader's pause and resume to the list's scrolling from the
		// start.
		listView.setOnScrollListener(scrollListener);
		imageLoader = new ImageLoader(imageWidth, imageHeight);
		imagePopup = new ImagePopupHelper(context, imageWidth, imageHeight);
		// Night mode is read once here; a later change does not reach an existing adapter.
		if(((MyApplication)((Activity)context).getApplication()).isNightMode()) {
		    loadMiddleImages = true;
		}
		displayFormat = new SimpleDateFormat("M月d日  HH:mm");
		parseFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return null;
	}

	@Override
	public final long getItemId(int index) {
		return 0;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.view_blog_item, null);
			
			holder.retweetedContainer = (RelativeLayout)view.findViewById(R.id.blog_item_retweeted_view);
			holder.photoView = (ImageView)view.findViewById(R.id.blog_item_photo);
			holder.imageView = (ImageView)view.findViewById(R.id.blog_item_img);
			holder.retweetedImageView = (ImageView)view.findViewById(R.id.blog_item_retweeted_img);
			holder.nameView = (TextView)view.findViewById(R.id.blog_item_name);
			holder.timeView = (TextView)view.findViewById(R.id.blog_item_time);
			holder.textView = (TextView)view.findViewById(R.id.blog_item_text);
			holder.sourceView = (TextView)view.findViewById(R.id.blog_item_source);
			holder.countView = (TextView)view.findViewById(R.id.blog_item_num);
		    holder.retweetedNameView = (TextView)view.findViewById(R.id.blog_item_retweeted_name);
		    holder.retweetedTimeView = (TextView)view.findViewById(R.id.blog_item_retweeted_time);
		    holder.retweetedTextView = (TextView)view.findViewById(R.id.blog_item_retweeted_text);
		    holder.retweetedSourceView = (TextView)view.findViewById(R.id.blog_item_retweeted_source);
		    
			// The holder goes under a keyed tag because the plain tag holds the row position,
			// which the image callback searches for.
			view.setTag(R.id.blog_item_name, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.id.blog_item_name);
		}
		
		// Set on every bind, so a recycled row answers only to its new position.
		view.setTag(index);
		Map map = (Map) items.get(index);
		Date date = null;
		try {
			date = parseFormat.parse(map.get("time").toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A time in another form is shown as it came.
		String dateString = date == null ? map.get("time").toString() : displayFormat.format(date);
		holder.timeView.setText(dateString);
		holder.timeView.setTextColor(Color.BLUE);
		holder.textView.setText(map.get("text").toString());
		holder.textView.setPadding(60, 0, 0, 0);
		
		// Only the first row shows the name in bold and the count; all other rows clear and hide
		// both.
		if(index == 0) {
		    holder.nameView.setText(map.get("name").toString());
		    holder.nameView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);  
		    holder.nameView.getPaint().setFakeBoldText(true);
		    holder.nameView.setVisibility(View.VISIBLE);
		    holder.countView.setText("入选 " + 20);
		    holder.countView.setVisibility(View.VISIBLE);
		} else {
		    view.setBackgroundColor(Color.WHITE);
		    holder.nameView.setText("");
		    holder.countView.setText("");
		    holder.countView.setVisibility(View.GONE);
		    holder.nameView.setVisibility(View.GONE);
		}
		
		String photoUrlString = map.get("photolink").toString();
		// The photo appears only on row 0, and only with a non-empty link; then the text loses its
		// indent and the source is blanked.
		if(!photoUrlString.equals("") && index == 0) {
			Drawable photoDrawable = imageLoader.getCachedDrawable(photoUrlString);
			holder.photoView.setVisibility(View.VISIBLE);
			holder.textView.setPadding(0, 0, 0, 0);
			if(photoDrawable != null) {
			    holder.photoView.setImageDrawable(photoDrawable);
			} else {
				imageLoader.loadImage(index, photoUrlString, "photolink", imageCallback);
			}
			holder.sourceView.setText("");
		} else {
		    holder.photoView.setVisibility(View.GONE);
		    String sourceString = map.get("source").toString();
		    // Takes the text between the anchor's quote-bracket and its closing tag: for <a
		    // href="x">Web</a> the start is the index of "> plus 2, so the result is Web.
		    int start = sourceString.indexOf("\">");
		    int end = sourceString.indexOf("</a>");
		    holder.sourceView.setText(sourceString.substring(start + 2, end));
		    holder.sourceView.setTextColor(Color.BLUE);
		}
		
		String smallImageUrl = map.get("imgsmalllink").toString();
		String mediumImageUrl = map.get("imgmiddlelink").toString();
		if(!smallImageUrl.equals("")) {
			holder.imageView.setVisibility(View.VISIBLE);
			if(index == 0) {
			    holder.imageView.setPadding(0, 0, 0, 0);
			} else {
			    holder.imageView.setPadding(60, 0, 0, 0);
			}
			
			// A blank drawable first, so a recycled row does not show the last item's image while
			// the new one loads.
			holder.imageView.setImageDrawable(new BitmapDrawable());
			if(loadMiddleImages) {
				Drawable mediumImageDrawable = imageLoader.getCachedDrawable(mediumImageUrl);
				if(mediumImageDrawable != null) {
				    holder.imageView.setImageDrawable(mediumImageDrawable);
				} else {
					imageLoader.loadImage(index, mediumImageUrl, "imgmiddlelink", imageCallback);
				}
			} else {
				Drawable smallImageDrawable = imageLoader.getCachedDrawable(smallImageUrl);
				if(smallImageDrawable != null) {
				    holder.imageView.setImageDrawable(smallImageDrawable);
				} else {
					imageLoader.loadImage(index, smallImageUrl, "imgsmalllink", imageCallback);
				}
			}
			
			// A new listener on each bind captures this row's position, URLs and holder.
			holder.imageView.setOnClickListener(new MiddleImageClickListener(this, mediumImageUrl, holder, index, map));
		} else {
		    holder.imageView.setVisibility(View.GONE);
		}
		
		if(map.containsKey("retweetedname")) {
		    holder.retweetedContainer.setVisibility(View.VISIBLE);
		    holder.retweetedNameView.setVisibility(View.VISIBLE);
		    holder.retweetedTextView.setVisibility(View.VISIBLE);
		    holder.retweetedImageView.setVisibility(View.VISIBLE);
		    
		    // The name is prefixed to the text and then replaced by two tabs: name "a" and text
		    // "hi" give "@a:   hi", then "\t\thi".
		    String retweetedName = "@" + map.get("retweetedname").toString() + ":   ";
		    holder.retweetedNameView.setText(retweetedName);
		    holder.retweetedNameView.setTextColor(Color.BLUE);
		    String retweetedText = retweetedName + map.get("retweetedtext").toString();
		    retweetedText = retweetedText.replace(retweetedName, "\t\t");
		    holder.retweetedTextView.setText(retweetedText);
		    
		    date = null;
		    try {
		    	date = parseFormat.parse(map.get("retweetedtime").toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    dateString = date == null ? map.get("retweetedtime").toString() : displayFormat.format(date);
		    holder.retweetedTimeView.setText(dateString);
			holder.retweetedTimeView.setTextColor(Color.BLUE);
			
			String retweetedSourceString = map.get("retweeted_source").toString();
			int start = retweetedSourceString.indexOf("\">");
			int end = retweetedSourceString.indexOf("</a>");
			holder.retweetedSourceView.setText(retweetedSourceString.substring(start + 2, end));
			holder.retweetedSourceView.setTextColor(Color.BLUE);
			
			String retweetedSmallImageUrl = map.get("retweetedimgsmalllink").toString();
			String retweetedMediumImageUrl = map.get("retweetedimgmiddlelink").toString();
			// Same cache-or-load steps as the main image, using the retweeted keys so the callback
			// fills the reposted image view.
			if(!retweetedSmallImageUrl.equals("")) {
				holder.retweetedImageView.setVisibility(View.VISIBLE);
				holder.retweetedImageView.setImageDrawable(new BitmapDrawable());
				if(loadMiddleImages) {
					Drawable drawable = imageLoader.getCachedDrawable(retweetedMediumImageUrl);
					if(drawable != null) {
					    holder.retweetedImageView.setImageDrawable(drawable);
					} else {
					    imageLoader.loadImage(index, retweetedMediumImageUrl, "retweetedimgmiddlelink", imageCallback);
					}
				} else {
					Drawable drawable = imageLoader.getCachedDrawable(retweetedSmallImageUrl);
					if(drawable != null) {
					    holder.retweetedImageView.setImageDrawable(drawable);
					} else {
					    imageLoader.loadImage(index, retweetedSmallImageUrl, "retweetedimgsmalllink", imageCallback);
					}
				}
				
				holder.retweetedImageView.setOnClickListener(new RetweetImageClickListener(this, retweetedMediumImageUrl, holder, index));
			} else {
			    holder.retweetedImageView.setVisibility(View.GONE);
			}
		} else {
            // The whole reposted block is hidden for items without "retweetedname", so recycled
            // rows lose any old repost.
            holder.retweetedContainer.setVisibility(View.GONE);
            holder.retweetedNameView.setVisibility(View.GONE);
            holder.retweetedTextView.setVisibility(View.GONE);
            holder.retweetedImageView.setVisibility(View.GONE);
        }
		
		return view;
	}
}
