/*
 * Builds a flat row list for a list view: the categories whose upid matches a given id, each
 * followed by the articles whose catid matches that category's catid. It then renders category
 * rows and article rows from one recycled layout. The constructor calls loadItems, which fills
 * displayItems and stores its size in count; getCount returns that stored size, so calling
 * loadItems again replaces the rows and the count together. getView tells the two row kinds apart
 * by whether the map has a "catname" key, the same test loadItems uses to skip category entries
 * mixed into the article list.
 */
package com.belterio.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.application.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the categories whose upid equals upId, each followed by the articles of that category.
 */
public final class ArticleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reused buffer of the matching category maps; it is cleared on every loadItems call so
	 * categories don't pile up across reloads.
	 */
	private List subCategories = new ArrayList();

	/**
	 * Rows in display order, with category maps and article maps mixed; getView reads it by
	 * position and getDisplayItems hands out this same list.
	 */
	private List displayItems = new ArrayList();
	/**
	 * Size of displayItems at the end of the last loadItems; getCount returns this rather than the
	 * live size.
	 */
	private int count;
	private boolean useLargePadding = false;


	public ArticleListAdapter(Context context, String upId, List categories, List articles) {
		this.context = context;
		// Taken from the application's isNightMode(); the Context must be an Activity whose
		// application is a MyApplication, or the casts throw.
		this.useLargePadding = ((MyApplication) ((Activity) context).getApplication()).isNightMode();
		loadItems(categories, articles, upId);
	}

	public final List getDisplayItems() {
		return displayItems;
	}

	/**
	 * upid is compared as text through toString, while catid values are parsed as ints, so each
	 * map needs these keys and catid must hold a decimal integer. Example: upId "5", categories
	 * A(upid 5, catid 7) and B(upid 3), articles x(catid 7) and y(catid 9) give the rows A, x.
	 */
	public final void loadItems(List categories, List articles, String upId) {
		int length;
		int i, j, articleCatId, catId;
		int articleCount = articles.size();

		// clear the list in order not to add the same item twice
		if (displayItems.size() != 0) {
			displayItems.clear();
		}

		if (subCategories.size() != 0) {
			subCategories.clear();
		}

		for (Iterator it = categories.iterator(); it.hasNext();) {
			Map map = (Map) it.next();

			// Every category map needs an "upid" entry, since its value is turned into text before
			// the comparison.
			if (upId.equals(map.get("upid").toString())) {
				subCategories.add(map);
			}
		}

		length = subCategories.size();

		// add child categories
		for (i = 0; i < length; i++) {
			Map group = (Map) subCategories.get(i);
			catId = Integer.parseInt(group.get("catid").toString());
			displayItems.add(group);

			// Every category scans all of articles, so the work grows with the number of categories
			// times the number of articles.
			for (j = 0; j < articleCount; j++) {
				Map article = (Map) articles.get(j);

				if (article.containsKey("catname")) {
					// flag of a group
					continue;
				} else {
					// Only entries without "catname" reach here. An entry is added after the
					// category when its catid equals the category's catid.
					articleCatId = Integer.parseInt(article.get("catid").toString());

					if (articleCatId == catId) {
						displayItems.add(article);
					}
				}
			}
		}

		count = displayItems.size();
	}

	/**
	 * Reflects only the last loadItems; loadItems does not call notifyDataSetChanged itself.
	 */
	public final int getCount() {
		return count;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder;
		// Rows are recycled through the view tag, so both branches below set every view's
		// visibility, because a recycled row may have shown the other row kind.
		if (convertView == null) {
			holder = new ArticleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_shouye_pulllistview_item, null);
			holder.titleView = (TextView) convertView.findViewById( R.id.pulllistview_item_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.pulllistview_item_subtitle);
			holder.dayView = (TextView) convertView.findViewById(R.id.pulllistview_item_tv_1);
			holder.monthView = (TextView) convertView.findViewById(R.id.pulllistview_item_tv_2);
			holder.authorView = (TextView) convertView.findViewById(R.id.pulllistview_item_author);
			holder.categoryView = (TextView) convertView.findViewById(R.id.pulllistview_item_catname);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}

		// Category row: only the category label is shown.
		if (((Map) displayItems.get(position)).containsKey("catname")) {
			holder.titleView.setVisibility(View.GONE);
			holder.subtitleView.setVisibility(View.GONE);
			holder.dayView.setVisibility(View.GONE);
			holder.monthView.setVisibility(View.GONE);
			holder.authorView.setVisibility(View.GONE);
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(((Map) displayItems.get(position)).get("catname").toString());
			holder.categoryView.setTextColor(Color.rgb(93,93,93));

			// Padding is in raw pixels: 100 when the night-mode flag is set, else 60.
			if (useLargePadding) {
				holder.categoryView.setPadding(100, 0, 0, 0);
			} else {
				holder.categoryView.setPadding(60, 0, 0, 0);
			}
			
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.periodical_grounp_item_bg));
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.dayView.setVisibility(View.VISIBLE);
			holder.monthView.setVisibility(View.VISIBLE);
			holder.authorView.setVisibility(View.VISIBLE);
			holder.categoryView.setVisibility(View.GONE);
			holder.titleView.setText(( (Map) displayItems.get(position)).get("title").toString());
			holder.subtitleView.setText(((Map) displayItems.get(position)).get("description").toString());

			String authorName = ((Map) displayItems.get(position)).get("author").toString();
			
			// An empty author shows a fixed placeholder text instead of the prefixed name.
			if (authorName.equals("")) {
				holder.authorView.setText("未知来源");
			} else {
				holder.authorView.setText("出自:" + authorName);
			}

			// pubDate must have a space after the date, and the date must have three
			// dash-separated parts; for Y-M-D followed by a time, the day view shows D and the
			// month view shows Y-M.
			String time = ((Map) displayItems.get(position)).get("pubDate").toString();
			time = time.substring(0, time.indexOf(" "));
			String[] dateParts = time.split("-");
			holder.dayView.setText(dateParts[2]);
			holder.monthView.setText(dateParts[0] + "-" + dateParts[1]);

			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_selector));
		}
		return convertView;
	}
}
