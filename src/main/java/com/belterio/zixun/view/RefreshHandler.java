/*
 * Handler for PullToRefreshListView that applies results by message code. Codes 0 and 2 hand the
 * list's handler to its refresh and load-more listeners, 1 ends a pull-to-refresh and 3 ends a
 * load-more. The ifs are independent, and an unknown code does nothing.
 */
package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belterio.zixun.R;

final class RefreshHandler  extends Handler
{
  final PullToRefreshListView owner;

  RefreshHandler(PullToRefreshListView owner)
  {
    this.owner = owner;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (msg.what == 0)
    {
      this.owner.refreshListener.attachHandler(this.owner.handler);
    }
    if (msg.what == 1)
    {
      // arg1 0 means success and 1 means failure. Any other value keeps the current header text,
      // though the animation still stops and finishRefresh still runs.
      if (msg.arg1 == 0)
        this.owner.headerText.setText(R.string.success);
      else if (msg.arg1 == 1)
        this.owner.headerText.setText(R.string.failed);
      this.owner.headerAnimation.stop();
      if (this.owner.headerVisible)
        this.owner.headerVisible = false;
      this.owner.finishRefresh();
    }
    if (msg.what == 2)
    {
      this.owner.loadMoreListener.setHandler(this.owner.handler);
      if (this.owner.headerVisible)
        this.owner.headerVisible = false;
    }
    if (msg.what == 3)
    {
      if (msg.arg1 == 0)
        this.owner.footerText.setText(R.string.success);
      else if (msg.arg1 == 1)
        this.owner.footerText.setText(R.string.failed);
      this.owner.footerProgress.setVisibility(View.GONE);
      this.owner.footerAnimation.stop();
      this.owner.footerText.setText(R.string.normal);
      this.owner.loadingMore = false;
    }
  }
}
