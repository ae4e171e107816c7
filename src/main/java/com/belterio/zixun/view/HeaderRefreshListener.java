/*
 * Starts a pull-to-refresh load of the article list on a new thread, passing along the handler
 * that the list supplies.
 */
package com.belterio.zixun.view;

import android.os.Handler;

final class HeaderRefreshListener implements HandlerConsumer {
   final EssayListView owner;

   HeaderRefreshListener(EssayListView owner) {
      this.owner = owner;
   }

   @Override
   public final void attachHandler(final Handler handler) {
      new Thread(new HeaderRefreshTask(this, handler)).start();
   }

}
