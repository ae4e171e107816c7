package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;

final class HomeRefreshTask implements Runnable
{
    final HomeRefreshListener refreshListener;
    private final Handler handler;
    
    HomeRefreshTask(final HomeRefreshListener refreshListener, final Handler handler)
    {
        this.refreshListener = refreshListener;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        final Message msg = new Message();
        msg.what = 1;
        // A refresh asks for the newest page. networkOnly 0 means a refresh with no new articles
        // leaves the shown count unchanged.
        refreshListener.homeView.resetPage();
        refreshListener.homeView.loadPageData(handler, msg, 0);
    }
}
