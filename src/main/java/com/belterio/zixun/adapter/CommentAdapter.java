/*
 * Shows a list of comment maps; each row gives the "title" value followed by a full-width colon,
 * then the "description" value and the "pubDate" value as given. Rows are recycled through a
 * CommentViewHolder kept in the view tag, and every map must contain all three keys.
 */
package com.belterio.zixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belterio.zixun.R;

import java.util.List;
import java.util.Map;

public final class CommentAdapter extends BaseAdapter {
	private Context context;
	private List comments;

	public CommentAdapter(Context context, List comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public final int getCount() {
		// Reads the list live, so the count follows changes to it.
		return comments.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_comment_listview_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_listview_item_tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_listview_item_tv_content);
			holder.dateView = (TextView) convertView.findViewById(R.id.comment_listview_item_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		holder.nameView.setText(((Map) comments.get(position)).get("title").toString() + "：");
		holder.contentView.setText(((Map) comments.get(position)).get("description").toString());
		holder.dateView.setText(((Map) comments.get(position)).get("pubDate").toString());

		// Set on each bind to a fixed light grey, which overrides any background the layout gives
		// the row.
		convertView.setBackgroundColor(Color.rgb(246, 246, 246));

		return convertView;
	}
}
