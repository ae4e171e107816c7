/*
 * Shows catalogue entries as rows with a cover image, a title and a subtitle. The constructor
 * finds the first entry that holds a fixed marker value, copies every later entry into items, and
 * sets the row count from that copy, so later changes to the source list never reach the adapter.
 * getView splits each entry's catname into title and subtitle. It takes the cover from the shared
 * HttpHelper.imagePaths at the same position.
 */
package com.belterio.zixun.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.view.SlidingMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PeriodicalAdapter extends BaseAdapter {
	private List data;
	private Context context;
	private int itemCount;
	private List items;
	private File storageDir;
	private int dataSize;
	private int startIndex;

	public PeriodicalAdapter(Context context, List data) {
		items = new ArrayList();
		this.context = context;
		this.data = data;
		this.storageDir = Environment.getExternalStorageDirectory();
		dataSize = this.data.size();
		startIndex = findStartIndex();
		fillItems();
		itemCount = this.items.size();
	}

	// Position of the entry after which the listed items begin; 0 if there is none.
	@SuppressWarnings("unchecked")
	private int findStartIndex() {
		int index = 0;
		for (; index < dataSize; ++index) {
			Map map = ((Map) this.data.get(index));
			if (map.containsValue("和君视野")) {
				return index;
			}
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private void fillItems() {
		// Copying starts one past the start index, so entry 0 is skipped even when no marker
		// exists: with five entries and the marker at 2, items holds entries 3 and 4; with no
		// marker it holds entries 1 to 4.
		for (int i = startIndex + 1; i < dataSize; i++)
			items.add(data.get(i));
	}

	/**
	 * Returns the adapter's own list, so changes to it alter what rows read but not getCount.
	 */
	public final List getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		PeriodicalHolder holder;
		if (convertView == null) {
			holder = new PeriodicalHolder();
			view = LayoutInflater.from(this.context).inflate( R.layout.view_periodical_item, null);
			holder.coverView = (ImageView) view.findViewById(R.id.periodical_imgv);
			holder.titleView = (TextView) view.findViewById(R.id.periodical_tv1);
			holder.subtitleView = (TextView) view.findViewById(R.id.periodical_tv2);
			// The holder goes under a keyed tag because the plain tag is overwritten with the
			// title on every bind.
			view.setTag(R.id.periodical_imgv, holder);
		}
		else
			holder = (PeriodicalHolder) view.getTag(R.id.periodical_imgv);
		
		view.setPadding(SlidingMenuView.slideThreshold + 10, 0, 0, 0);
		// catname must contain a dash: "A-B-C" gives title "A" and subtitle "B".
		String title = ((Map) this.items.get(position)).get("catname")
				.toString().split("-")[0];
		String subtitle = ((Map) this.items.get(position)).get("catname")
				.toString().split("-")[1];
		view.setTag(title);
		holder.titleView.setText(title);
		holder.subtitleView.setText(subtitle);
		// imagePaths is indexed by row position. A row gets a cover only if that index exists and
		// the file exists; a recycled row's cover from another position is cleared first.
		holder.coverView.setImageDrawable(null);
		if (HttpHelper.imagePaths.size() > position) {
			File file = new File(HttpHelper.imagePaths.get(position));
			if ((file.exists()) && (storageDir.exists()) && (storageDir != null))
				holder.coverView.setImageDrawable(
						new BitmapDrawable(file.toString()));
		}
		
		return view;
	}
}
