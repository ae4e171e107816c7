package com.belterio.zixun.view;

final class  RefreshThreadRunnable implements Runnable {
    final RefreshClickListener owner;

    RefreshThreadRunnable(RefreshClickListener paramRefreshClickListener)
    {
      this.owner = paramRefreshClickListener;
    }

    /**
     * This runs on the thread started by RefreshClickListener: the footer animation starts first,
     * then loadMore.
     */
    public final void run()
    {
      this.owner.owner.footerAnimation.start();
      this.owner.owner.loadMore();
    }
 }
