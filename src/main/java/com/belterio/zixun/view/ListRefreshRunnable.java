package com.belterio.zixun.view;

final class ListRefreshRunnable implements Runnable
{
   final PullToRefreshListView owner;

   ListRefreshRunnable(PullToRefreshListView paramPullToRefreshListView)
   {
     this.owner = paramPullToRefreshListView;
   }

   /**
    * This wraps owner.refresh so it can be posted or run on a thread.
    */
   public final void run()
   {
     this.owner.refresh();
   }
 }
