/*
 * Turns a flat list of category maps into a two-level list: each top-level category (upid 0)
 * becomes a header row followed by the categories whose upid equals its catid. The constructor
 * calls buildGroups, which records header and child positions, and then flattenItems, which lays
 * them out in displayItems. The order matters because flattenItems reads groupCount, which is set
 * between the two calls. One top-level category with a fixed special name is moved to the end, and
 * getCount stops before it, so its header and children are built but not shown.
 */
package com.belterio.zixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterio.zixun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List categories;
	private List displayItems;
	/**
	 * Index into categories of each header, in display order.
	 */
	private List groupPositions = new ArrayList();
	/**
	 * Maps a group index, as a string, to a list of child indexes into categories, which are also
	 * stored as strings.
	 */
	private Map groupChildren = new HashMap();
	private int groupCount;
	private int categoryCount;

	public CategoryAdapter(Context context, List categories) {
		this.displayItems = new ArrayList();
		this.context = context;
		this.categories = categories;
		categoryCount = categories.size();
		buildGroups();
		groupCount = groupPositions.size();
		flattenItems();
	}

	private void buildGroups() {
		int i, j, k, upId;
		String catname;
		List children = null;
		int currentGroup = 0;
		List specialGroupChildren = new ArrayList();
		int specialGroupPosition = -1;

		// Each top-level entry scans all categories for its children, so the work grows with the
		// square of the category count.
		for (i = 0; i < categoryCount; i++) {
			upId = Integer.parseInt(((Map) categories.get(i)).get("upid").toString());
			catname = ((Map) categories.get(i)).get("catname").toString();

			if (upId == 0) {
				// If more than one top-level entry had this name, their children would share one
				// list and only the last entry's position would be kept.
				if (catname.equals("和君视野")) {
					// this top-level category is collected separately and appended as the last group
					k = Integer.parseInt(((Map) categories.get(i)).get("catid").toString());
					for (j = 0; j < categoryCount; j++) {
						if (k == Integer.parseInt(((Map) categories.get(j)).get("upid").toString())) {
							specialGroupChildren.add(Integer.toString(j));
						}
					}
					specialGroupPosition = i;
				} else {
					groupPositions.add(Integer.valueOf(i));
					children = new ArrayList();
					k = Integer.parseInt(((Map) categories.get(i)).get("catid").toString());

					for (j = 0; j < categoryCount; j++) {
						if (k == Integer.parseInt(((Map) categories.get(j)).get("upid").toString())) {
							children.add(Integer.toString(j));
						}
					}
					// Keyed by currentGroup, not i, so the keys run 0, 1, 2 without gaps even when
					// child entries sit between the headers.
					groupChildren.put(Integer.toString(currentGroup), children);
					currentGroup++;
				}
			}
		}

		// The special group, when there is one, is added after every regular group.
		if (specialGroupPosition >= 0) {
			groupPositions.add(Integer.valueOf(specialGroupPosition));
			groupChildren.put(Integer.toString(currentGroup), specialGroupChildren);
		}
	}

	private void flattenItems() {
		for (int i = 0; i < groupCount; i++) {

			// Example: categories A(catid 1, upid 0), B(catid 2, upid 1) and C(catid 3, upid 0)
			// give group 0 = A with child B and group 1 = C, so the rows are A, B, C.
			Map group = (Map) categories.get(Integer.valueOf(groupPositions.get(i).toString()));
			// This writes into the caller's category map itself; the "group" key is what getView
			// uses to style a row as a header.
			group.put("group", i);// 以组作为标识符，header里面包含属性group,  相当于header的标识View
			displayItems.add(group);

			List children = (List) groupChildren.get(Integer.toString(i));
			int childCount = children.size();
			for (int j = 0; j < childCount; j++) {
				displayItems.add(categories.get(Integer.parseInt(children.get(j).toString())));
			}
		}
	}

	public final List getDisplayItems() {
		return displayItems;
	}

	@Override
	public final int getCount() {
		// Only rows before the first item whose values include the special name are counted, so
		// that row and all rows after it stay hidden. If none matches, every row is counted.
		for (int i = 0; i < displayItems.size(); i++) {
			// containsValue checks every value of the map, not only catname.
			if (((Map) displayItems.get(i)).containsValue("和君视野")) {
				return i;
			}
		}
		return displayItems.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			holder.labelView = new TextView(context);
			holder.container = new LinearLayout(context);
			// 40 dp in pixels. For example, it gives 80 px at density 2.0.
			int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			// The label spans the full row width.
			holder.labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
			holder.labelView.setTextSize(17);
			holder.labelView.setTextColor(Color.parseColor("#808080"));
			holder.container.addView(holder.labelView);
			convertView = holder.container;
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		Map item = (Map) displayItems.get(position);
		holder.labelView.setText(item.get("catname").toString());
		holder.labelView.setGravity(Gravity.CENTER_VERTICAL);

		if (item.containsKey("group")) {
			// Padding is in raw pixels: 15 for headers and 25 for children, so children sit
			// further in.
			holder.labelView.setPadding(15, 0, 0, 0);
			holder.labelView.setTextColor(Color.WHITE);
			holder.labelView.setBackgroundResource(R.drawable.view_item_group_bg);
		} else {
			holder.labelView.setPadding(25, 0, 0, 0);
			holder.labelView.setTextColor(Color.GRAY);
			// An empty drawable replaces any header background that a recycled view may still
			// carry.
			holder.labelView.setBackgroundDrawable(new BitmapDrawable());
		}
		return convertView;
	}
}
