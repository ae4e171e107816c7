/*
 * Loads the first page of a category tapped in the side menu on a worker thread, for either the
 * grouped home view or the plain article view. Cached rows with bid 0 and sid equal to the clicked
 * position are used when there are any. Otherwise the page is fetched from the network and each
 * article is written to the cache under that same key, so the next tap on that row reads the
 * cache. In both branches the target view's URL is set to the category's first page, and the
 * handler gets message 3 for grouped or 2 for plain.
 */
package com.belterio.zixun.view;

import java.util.List;
import java.util.Map;

final class CategoryArticleRunnable implements Runnable {
   final CategoryItemClickListener owner;
   private final int position;
   private final boolean group;

   CategoryArticleRunnable(CategoryItemClickListener owner, int position, boolean group) {
      this.owner = owner;
      this.position = position;
      this.group = group;
   }

   @Override
   public final void run() {
      // The clicked row's own category, whatever a later click has selected since.
      String catid = ((Map) owner.owner.items.get(position - 1)).get("catid").toString();
      // The cache key is the menu position, not catid. The "10" caps the query at ten rows,
      // matching perpage=10.
      List cachedRows = owner.owner.articleDao.queryEssays("bid=? and sid=?", new String[] { "0",
            Integer.toString(position) }, "10");

      if (cachedRows.size() == 0) {
         // Nothing cached yet: fetch the first page and store it
         List itemList;
         if (group) {
            owner.owner.categoryView.setUrl("service.php?mod=article&catid=" + catid + "&perpage=10&page=1");
            owner.owner.categoryView.resetFirstPage();
            owner.owner.categoryView.fetchPage();
            itemList = owner.owner.categoryView.getFetchedItems();
            // The message is sent before the loop below writes the rows to the cache, so the view
            // can show them while caching continues.
            owner.owner.handler.sendEmptyMessage(3);
         } else {
            owner.owner.essayView.setUrl("service.php?mod=article&catid=" + catid + "&perpage=10&page=1");
            owner.owner.essayView.resetPageNo();
            owner.owner.essayView.fetchFromNetwork();
            itemList = owner.owner.essayView.getItems();
            owner.owner.handler.sendEmptyMessage(2);
         }
         // Each row is stored with sid equal to position and bid 0, the same key queried above.
         // parseInt throws if aid or catid is not an integer.
         for (int j = 0; j < itemList.size(); j++) {
            String title = ((Map) itemList.get(j)).get("title").toString();
            String time = ((Map) itemList.get(j)).get("pubDate").toString();
            String content = ((Map) itemList.get(j)).get("description").toString();
            int aid = Integer.parseInt(((Map) itemList.get(j)).get("aid").toString());
            int articleCatid = Integer.parseInt(((Map) itemList.get(j)).get("catid").toString());
            String link = ((Map) itemList.get(j)).get("link").toString();
            String author = ((Map) itemList.get(j)).get("author").toString();
            owner.owner.articleDao.insertEssay(time, title, content, aid, articleCatid, link, author, position, 0);
         }
      } else {
         if (group) {
            owner.owner.categoryView.setUrl("service.php?mod=article&catid=" + catid + "&perpage=10&page=1");
            // The cached rows replace the view's list as they are, and no network call is made.
            owner.owner.categoryView.setItems(cachedRows);
            owner.owner.handler.sendEmptyMessage(3);
         } else {
            owner.owner.essayView.setUrl("service.php?mod=article&catid=" + catid + "&perpage=10&page=1");
            owner.owner.essayView.setItems(cachedRows);
            owner.owner.handler.sendEmptyMessage(2);
         }
      }
   }

}
