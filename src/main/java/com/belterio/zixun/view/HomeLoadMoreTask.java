/*
 * Runs on the thread HomeLoadMoreListener starts and answers a load-more request with a what 3
 * message on the given handler. With a network it calls loadPageData in load-more mode
 * (networkOnly 1). Without one it pages further into the cache instead.
 */
package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class HomeLoadMoreTask implements Runnable
{
    final HomeLoadMoreListener loadMoreListener;
    private final Handler handler;
    
    HomeLoadMoreTask(final HomeLoadMoreListener loadMoreListener, final Handler handler)
    {
        this.loadMoreListener = loadMoreListener;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        final Message msg = new Message();
        msg.what = 3;
        if (!loadMoreListener.homeView.networkChecker.isNetworkAvailable())
        {
            // Next page is itemCount / 10 + 1. For example, itemCount 25 gives pageIndex 3, so the
            // query passes "30" as the count.
            loadMoreListener.homeView.pageIndex = loadMoreListener.homeView.itemCount / 10;
            ++loadMoreListener.homeView.pageIndex;
            final List queryResult = loadMoreListener.homeView.articleDao.queryEssays("bid=? and sid=?", new String[] { "0", Integer.toString(loadMoreListener.homeView.sectionId) }, Integer.toString(loadMoreListener.homeView.pageIndex * 10));
            // Only a result at least as large as the current count replaces the rows, so a short
            // cache read never shrinks what is shown.
            if (queryResult.size() >= loadMoreListener.homeView.itemCount)
            {
                // Refilled on the UI thread, ahead of message 7.
                loadMoreListener.homeView.handler.post(new ItemsRefill(loadMoreListener.homeView.items, queryResult));
                loadMoreListener.homeView.itemCount = queryResult.size();
            }
            // This path sets loaded true, so the reply carries arg1 0 and message 7 is sent to
            // homeView.handler first.
            loadMoreListener.homeView.loaded = true;
            if (loadMoreListener.homeView.loaded)
            {
                msg.arg1 = 0;
                loadMoreListener.homeView.handler.sendEmptyMessage(7);
            }
            else
            {
                msg.arg1 = 1;
            }
            handler.sendMessage(msg);
        }
        else
        {
            loadMoreListener.homeView.loadPageData(handler, msg, 1);
        }
    }
}
