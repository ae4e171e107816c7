/*
 * Binds a list of article maps to list rows, one row per entry. getView inflates the row layout
 * once, caches its text views in an ArticleHolder stored as the view's tag, and on every bind
 * reads title, description, author and pubDate from the entry at that position. The author is
 * shown after a fixed prefix label, or as a fixed fallback label when it is empty. The date is
 * split into a day field and a year-month field.
 */
package com.belterio.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belterio.zixun.R;

import java.util.List;
import java.util.Map;

public final class ArticleAdapter extends BaseAdapter {
	private Context context;
	@SuppressWarnings("unchecked")
	private List data;

	@SuppressWarnings("unchecked")
	public ArticleAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public final int getCount() {
		// The list is kept by reference, so the row count follows its current size and entries
		// added later show after notifyDataSetChanged.
		return data.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ArticleHolder articleHolder;
		if (convertView == null) {
			articleHolder = new ArticleHolder();
			view = LayoutInflater.from(this.context)
					.inflate(R.layout.view_shouye_pulllistview_item, null);

			articleHolder.titleView = (TextView) view
					.findViewById(R.id.pulllistview_item_title);
			articleHolder.subtitleView = (TextView) view
					.findViewById(R.id.pulllistview_item_subtitle);

			articleHolder.dayView = (TextView) view
					.findViewById(R.id.pulllistview_item_tv_1);
			articleHolder.yearMonthView = (TextView) view
					.findViewById(R.id.pulllistview_item_tv_2);
			articleHolder.authorView = (TextView) view
					.findViewById(R.id.pulllistview_item_author);
			view.setTag(articleHolder);
		} else {
			articleHolder = (ArticleHolder) view.getTag();
		}

		// Each of the four keys must map to a non-null value, because toString is called on it
		// directly.
		@SuppressWarnings("unchecked")
		String title = ((Map) this.data.get(position)).get("title")
				.toString();
		articleHolder.titleView.setText(title);
		@SuppressWarnings("unchecked")
		String description = ((Map) this.data.get(position)).get("description")
				.toString();
		articleHolder.subtitleView.setText(description);
		@SuppressWarnings("unchecked")
		String author = ((Map) this.data.get(position)).get("author")
				.toString();
		if (author.equals(""))
			articleHolder.authorView.setText("未知来源");
		else
			articleHolder.authorView.setText("出自:" + author);
		@SuppressWarnings("unchecked")
		String pubDate = ((Map) this.data.get(position)).get("pubDate")
				.toString();
		// Keeps the text before the first space, then splits it on dashes: "2013-05-07 10:20"
		// gives day "07" and year-month "2013-05". The value needs a space and at least three
		// dash-separated parts.
		pubDate = pubDate.substring(0, pubDate.indexOf(" "));
		String[] ymd = pubDate.split("-");
		articleHolder.dayView.setText(ymd[2]);
		articleHolder.yearMonthView.setText(ymd[0] + "-" + ymd[1]);
		
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_selector));
		
		return view;
	}
}
