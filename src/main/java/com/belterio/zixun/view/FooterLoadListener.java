/*
 * Each time the list hands over its handler, starts the article list's load-more work on a new
 * thread, so that the fetch stays off the UI thread.
 */
package com.belterio.zixun.view;

import android.os.Handler;

final class FooterLoadListener implements HandlerReceiver {
   final EssayListView owner;

   FooterLoadListener(EssayListView owner) {
      this.owner = owner;
   }

   @Override
   public final void setHandler(final Handler handler) {
      new Thread(new FooterLoadTask(this, handler)).start();
   }

}
