package com.belterio.zixun.view;

final class  RefreshThreadRunnable implements Runnable {
    final RefreshClickListener owner;

    RefreshThreadRunnable(RefreshClickListener owner)
    {
      this.owner = owner;
    }

    /**
     * This runs on the thread started by RefreshClickListener, after the click has started the
     * footer animation on the UI thread.
     */
    public final void run()
    {
      this.owner.owner.loadMore();
    }
 }
