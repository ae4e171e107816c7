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
        // The detail view is emptied and shown right away, so old posts are not shown while the
        // timeline loads on another thread.
        blogView.detailHandler.setArticles((List) null);
        blogView.detailHandler.clearItems();
        blogView.detailHandler.setEmptyText("正在加载数据...");
        blogView.listener.replaceViewAt(1, blogView.detailHandler.getRootView());
        new Thread(new BlogDetailTask(this, position)).start();
    }
}
