/*
 * Finishes the first home load. It takes the loader's results as items, pulls out the cover entry
 * and keeps its link in coverLink, rebuilds the adapter on the new list, and signals
 * homeView.handler with message 11.
 */
package com.belterio.zixun.view;

import android.os.Message;

import com.belterio.zixun.imageloader.LoadListener;

import java.util.List;
import java.util.Map;

final class HomeLoadCallback implements LoadListener
{
    final HomeView homeView;

    
    HomeLoadCallback(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void onFinished()
    {
        homeView.items = homeView.loader.getResults();
        for (final Map item : (List<Map>) homeView.items)
        {
            // Only the first row titled as the cover is removed. The break is needed because
            // removing inside a for-each would throw ConcurrentModificationException on the next
            // step.
            if (item.get("title").toString().equals("封面"))
            {
                homeView.coverLink = "http://www.news.example/" + item.get("link").toString();
                homeView.items.remove(item);
                break;
            }
        }
        // Must come after items is replaced so the new adapter is built on the loaded list.
        homeView.createAdapter();
        final Message msg = new Message();
        msg.what = 11;
        homeView.handler.sendMessage(msg);
        homeView.hideLoading();
        // Checked after the cover row is dropped, so a result holding only the cover also shows
        // the failure text.
        if (homeView.items.size() == 0)
        {
            homeView.emptyTextView.setText("加载失败,可能是网络不稳定");
        }
    }

    @Override
    public final void onDataReady()
    {
    }
}
