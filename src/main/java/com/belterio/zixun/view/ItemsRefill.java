package com.belterio.zixun.view;

import java.util.List;

/**
 * Posted by a background load to the UI thread's handler: puts the reloaded rows into the list
 * that the adapter shows, ahead of the message that notifies the adapter.
 */
final class ItemsRefill implements Runnable {

   private final List items;
   private final List rows;

   ItemsRefill(List items, List rows) {
      this.items = items;
      this.rows = rows;
   }

   @Override
   public final void run() {
      items.clear();
      items.addAll(rows);
   }
}
