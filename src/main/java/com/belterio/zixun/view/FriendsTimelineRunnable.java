/*
 * Loads the blog view's timeline on a worker thread. It fetches an access token through the blog
 * view and appends it to the timeline URL. It then has the blog view load the items from that URL
 * and sends message 13 to the panel's handler.
 */
package com.belterio.zixun.view;

final class FriendsTimelineRunnable implements Runnable {
   final CategoryItemClickListener owner;

   FriendsTimelineRunnable(CategoryItemClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      String baseUrl = "https://api.weibo.com/2/statuses/friends_timeline.json?access_token=";
      String token = owner.owner.blogView.fetchData("https://news.example/token.txt");
      String url = baseUrl + token;
      owner.owner.blogView.loadItems(url);
      owner.owner.handler.sendEmptyMessage(13);
   }

}
