/*
 * Footer click handler. On the UI thread it shows the footer progress, sets the ongoing string and
 * starts the footer animation, then runs loadMore on a new thread through RefreshThreadRunnable.
 */
package com.belterio.zixun.view;

import android.view.View;

import com.belterio.zixun.R;

final  class RefreshClickListener  implements View.OnClickListener {
    final PullToRefreshListView owner;

    RefreshClickListener(PullToRefreshListView owner)
    {
      this.owner = owner;
    }

    public final void onClick(View v)
    {
      this.owner.footerProgress.setVisibility(View.VISIBLE);
      this.owner.footerText.setText(R.string.ongoing);
      this.owner.footerAnimation.start();
      new Thread(new RefreshThreadRunnable(this)).start();
    }
}
