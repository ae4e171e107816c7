/*
 * When the list's load-more hook hands it a handler, starts a new thread running HomeLoadMoreTask,
 * which replies through that handler.
 */
package com.belterio.zixun.view;

import android.os.Handler;

final class HomeLoadMoreListener implements HandlerReceiver
{
    final HomeView homeView;

    HomeLoadMoreListener(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void setHandler(final Handler handler)
    {
        new Thread(new HomeLoadMoreTask(this, handler)).start();
    }

}
