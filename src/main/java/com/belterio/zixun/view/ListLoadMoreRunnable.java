package com.belterio.zixun.view;

final class ListLoadMoreRunnable  implements Runnable
{
   final PullToRefreshListView owner;

   ListLoadMoreRunnable(PullToRefreshListView paramPullToRefreshListView)
   {
     this.owner = paramPullToRefreshListView;
   }

   /**
    * This wraps owner.loadMore so it can be posted or run on a thread.
    */
   public final void run()
   {
     this.owner.loadMore();
   }
}
