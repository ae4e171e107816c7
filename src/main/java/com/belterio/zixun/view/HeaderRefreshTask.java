/*
 * Performs refresh work for the article list. While a load is marked running, it replies at once
 * with message 1 and arg1 0. Otherwise it runs loadArticles with flag 0, which sends message 1
 * after fetching, with arg1 showing success or failure.
 */
package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;

final class HeaderRefreshTask implements Runnable {
   private final Handler handler;
   final HeaderRefreshListener owner;

   HeaderRefreshTask(HeaderRefreshListener owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }

   @Override
   public final void run() {
      Message msg1 = new Message();
      msg1.what = 1;
      if (owner.owner.loading) {
         msg1.arg1 = 0;
         handler.sendMessage(msg1);
      } else {
         owner.owner.loadArticles(handler, msg1, 0);
      }
   }
}
