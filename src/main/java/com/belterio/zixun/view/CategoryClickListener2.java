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

  CategoryClickListener2(ArticleListView paramArticleListView)
  {
    this.owner = paramArticleListView;
  }

  /**
   * Only rows on screen are children, so this clears the visible rows before highlighting the
   * clicked one.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    int i = paramAdapterView.getChildCount();
    for (int j = 0; j < i; j++)
      paramAdapterView.getChildAt(j).setBackgroundDrawable(new BitmapDrawable());
    paramView.setBackgroundDrawable(this.owner.context.getResources().getDrawable(R.drawable.view_item_child_bg_pressed));
    String str = ((Map)this.owner.items.get(paramInt)).get("catname").toString();
    // catname must contain "-", or substring gets -1 and throws. The title is the text before the
    // first "-": "abc-def" gives "abc".
    this.owner.controller.setTitle(str.substring(0, str.indexOf("-")));
    this.owner.controller.clearItems();
    this.owner.controller.bindAdapter();
    this.owner.controller.setLoading(false);
    // The row position is stored as sid with bid 1, the same keys CategoryLoadTask uses for the
    // cache.
    this.owner.controller.setSid(paramInt);
    this.owner.controller.setBid(1);
    this.owner.controller.resetLoadCount();
    this.owner.controller.resetPage();
    this.owner.controller.markNoMoreData();
    this.owner.controller.setState(1);
    this.owner.controller.showLoading();
    this.owner.controller.setEmptyText("正在加载数据...");
    this.owner.slidingView.replaceContent(this.owner.controller.getView());
    // Loading runs on a new thread after the content view is swapped in.
    new Thread(new CategoryLoadTask(this, paramInt)).start();
  }
}
