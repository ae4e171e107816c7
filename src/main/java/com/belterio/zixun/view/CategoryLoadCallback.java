/*
 * Receives the results of the side menu's category download. onDataReady adds the list header and
 * footer and publishes the results in the static sharedCategories. onFinished stores the results
 * as the panel's items and sends message 9 (arg1 0) and then message 12 to the panel's handler.
 */
package com.belterio.zixun.view;

import android.os.Message;

import com.belterio.zixun.imageloader.LoadListener;

final class CategoryLoadCallback implements LoadListener {
   final EssayPanel owner;

   CategoryLoadCallback(EssayPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished() {
      owner.items = owner.loadTask.getResults();
      Message msg1 = new Message();
      msg1.what = 9;
      msg1.arg1 = 0;
      owner.handler.sendMessage(msg1);
      Message msg2 = new Message();
      msg2.what = 12;
      owner.handler.sendMessage(msg2);

   }

   @Override
   public final void onDataReady() {
      owner.addHeaderView();
      owner.addFooterView();
      EssayPanel.sharedCategories = owner.loadTask.getResults();
   }

}
