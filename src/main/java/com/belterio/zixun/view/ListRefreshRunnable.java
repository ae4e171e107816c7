/*
 * Runnable that calls refresh on its PullToRefreshListView, on whatever thread runs it.
 */
package com.belterio.zixun.view;

final class ListRefreshRunnable implements Runnable
{
   final PullToRefreshListView owner;

   ListRefreshRunnable(PullToRefreshListView owner)
   {
     this.owner = owner;
   }

   public final void run()
   {
     this.owner.refresh();
   }
 }
