/*
 * Performs load-more for the article list and replies with message 3 on the handler it was given.
 * While a load is marked running, it replies at once. When offline, it widens the window of cached
 * rows. When online, it hands the work to loadArticles with flag 1.
 */
package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class FooterLoadTask implements Runnable {
   private final Handler handler;
   final FooterLoadListener owner;

   FooterLoadTask(FooterLoadListener owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }

   @Override
   public final void run() {
      Message msg1 = new Message();

      msg1.what = 3;
      if (owner.owner.loading) {
         msg1.arg1 = 0;
         handler.sendMessage(msg1);
      } else {
         if (!owner.owner.networkChecker.isNetworkAvailable()) {
            // Offline: page further into the cached articles instead
            owner.owner.loadCount = owner.owner.limit / 10;
            owner.owner.loadCount++;
            List cachedRows = owner.owner.articleDao.queryEssays("bid=? and sid=?", new String[] {
                  Integer.toString(owner.owner.bid), Integer.toString(owner.owner.sid) },
                  Integer.toString(owner.owner.loadCount * 10));
            // Only a result at least as large as the current limit replaces the shown rows. limit
            // then becomes the actual row count, for example 27 if only 27 rows are cached.
            if (cachedRows.size() >= owner.owner.limit) {
               // Refilled on the UI thread, ahead of message 5.
               owner.owner.handler.post(new ItemsRefill(owner.owner.items, cachedRows));
               owner.owner.limit = cachedRows.size();
            }
            // Message 5 and the reply are sent whether or not more rows were found.
            msg1.arg1 = 0;
            Message msg2 = new Message();
            msg2.what = 5;
            msg2.arg1 = owner.owner.state;
            owner.owner.handler.sendMessage(msg2);
            handler.sendMessage(msg1);
         } else {
            owner.owner.loadArticles(handler, msg1, 1);
         }
      }
   }
}
