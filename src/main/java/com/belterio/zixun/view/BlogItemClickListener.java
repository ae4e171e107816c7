/*
 * Handles a tap on a blog row. It empties the detail view, shows the loading text, and places the
 * detail view's root in slot 1 of the sliding menu. It then starts BlogDetailTask on a new thread
 * for the tapped position.
 */
package com.belterio.zixun.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class BlogItemClickListener implements AdapterView.OnItemClickListener
{
    final BlogView blogView;

    BlogItemClickListener(final BlogView blogView)
    {
        this.blogView = blogView;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        blogView.detailView.setArticles((List) null);
        blogView.detailView.clearItems();
        blogView.detailView.setEmptyText("正在加载数据...");
        blogView.slidingMenu.replaceViewAt(1, blogView.detailView.getRootView());
        new Thread(new BlogDetailTask(this, position)).start();
    }
}
