/*
 * Handles a tap on a category row. It highlights the row, resets the controller to a fresh loading
 * state with sid set to the row position and bid set to 1, and swaps the controller's view into
 * the sliding view. It then starts CategoryLoadTask on a new thread to fill the controller.
 */
package com.belterio.zixun.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.belterio.zixun.R;

import java.util.Map;

/**
 * 子分类点击事件监听器
 */
final class CategoryClickListener2  implements AdapterView.OnItemClickListener
{
  final ArticleListView owner;

  CategoryClickListener2(ArticleListView owner)
  {
    this.owner = owner;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // getChildCount covers only the rows currently attached to the list, so only those lose their
    // highlight.
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++)
      parent.getChildAt(i).setBackgroundDrawable(new BitmapDrawable());
    view.setBackgroundDrawable(this.owner.context.getResources().getDrawable(R.drawable.view_item_child_bg_pressed));
    String catname = ((Map)this.owner.items.get(position)).get("catname").toString();
    // The title is the text before the first hyphen, so "A-B" shows "A"; a name with no hyphen
    // makes substring throw.
    this.owner.controller.setTitle(catname.substring(0, catname.indexOf("-")));
    this.owner.controller.clearItems();
    this.owner.controller.bindAdapter();
    this.owner.controller.setLoading(false);
    this.owner.controller.setSid(position);
    this.owner.controller.setBid(1);
    this.owner.controller.resetLoadCount();
    this.owner.controller.resetPage();
    this.owner.controller.markNoMoreData();
    this.owner.controller.setState(1);
    this.owner.controller.showLoading();
    this.owner.controller.setEmptyText("正在加载数据...");
    this.owner.slidingView.replaceContent(this.owner.controller.getView());
    new Thread(new CategoryLoadTask(this, position)).start();
  }
}
