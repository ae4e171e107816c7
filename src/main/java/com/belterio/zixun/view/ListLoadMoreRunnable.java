/*
 * Runnable that calls loadMore on its PullToRefreshListView, on whatever thread runs it.
 */
package com.belterio.zixun.view;

final class ListLoadMoreRunnable  implements Runnable
{
   final PullToRefreshListView owner;

   ListLoadMoreRunnable(PullToRefreshListView owner)
   {
     this.owner = owner;
   }

   public final void run()
   {
     this.owner.loadMore();
   }
}
