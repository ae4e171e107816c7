/*
 * When the list's refresh hook hands it a handler, starts a new thread running HomeRefreshTask,
 * which replies through that handler.
 */
package com.belterio.zixun.view;

import android.os.Handler;

final class HomeRefreshListener implements HandlerConsumer
{
    final HomeView homeView;

    HomeRefreshListener(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void attachHandler(final Handler handler)
    {
        new Thread(new HomeRefreshTask(this, handler)).start();
    }
}
