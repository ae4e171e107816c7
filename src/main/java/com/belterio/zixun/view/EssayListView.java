/*
 * Builds and drives the article list pane shown after a category is chosen. It inflates the layout
 * and sets up a pull-to-refresh list with a spinning loading image. Header refresh, footer
 * load-more, item clicks and the two title-bar buttons are handled by listener objects that hold a
 * reference back to it. Each network page comes from a URL whose "&page=" tail is rewritten per
 * request, and new articles are merged into the cache under bid and sid. The first limit cached
 * rows are then handed to the UI thread for display. Most fields are package-visible so that those
 * listeners and worker tasks can read and change the paging state directly.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.adapter.ArticleAdapter;
import com.belterio.zixun.adapter.ArticleListAdapter;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.imageloader.JsonParser;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.net.NetworkChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This panel represents content pane after user selects one of the categories.
 */
public final class EssayListView {

   Context context;
   private View rootView;
   NetworkChecker networkChecker;
   private Button leftButton;
   private Button rightButton;
   private TextView titleView;
   private PullToRefreshListView listView;
   private ArticleAdapter essayAdapter;
   private ArticleListAdapter categoryAdapter;
   /**
    * Rows shown in the list. bindAdapter passes this list to the adapter; background tasks refill
    * it through the UI thread's handler, and a fetch appends to a copy.
    */
   List items = new ArrayList();
   /**
    * Holds only the last parsed page. loadArticles walks it to find new articles, and getItems
    * returns it.
    */
   private List fetchedItems = new ArrayList();
   private HttpHelper httpClient;
   private String url;
   private TextView emptyText;
   private ImageView loadingImage;
   private int pageNo = 1;
   /**
    * The page number that loadArticles puts into the URL; it advances only when a fetch returns a
    * full page of ten.
    */
   private int page;
   /**
    * Together with bid, this is the cache key for this list; both are -1 until a category tap sets
    * them.
    */
   int sid = -1;
   int bid = -1;
   int loadCount = 1;
   /**
    * The number of cached rows to display; it grows by each fetch's count of new articles.
    */
   int limit = 10;
   private JsonParser parser;
   Handler handler;
   EssayDao articleDao;
   private boolean noMoreData = true;
   SlidingMenuView slidingMenu;
   /**
    * Sent as arg1 of message 5 after each load.
    */
   int state = 0;
   /**
    * While true, the refresh and load-more tasks reply at once with arg1 0 and fetch nothing.
    */
   boolean loading = false;
   boolean loadSucceeded;
   private RotateAnimation loadingAnim;

   public EssayListView(Context context, SlidingMenuView slidingMenu, JsonParser parser, Handler handler,
         EssayDao articleDao) {
      this.context = context;
      this.slidingMenu = slidingMenu;
      this.parser = parser;
      this.handler = handler;
      this.articleDao = articleDao;
      LayoutInflater inflater = LayoutInflater.from(this.context);
      rootView = inflater.inflate(R.layout.view_essaylist, null);
      httpClient = new HttpHelper();
      networkChecker = new NetworkChecker(this.context);
      leftButton = (Button) rootView.findViewById(R.id.essaylist_btn_left);
      rightButton = (Button) rootView.findViewById(R.id.essaylist_btn_right);
      titleView = (TextView) rootView.findViewById(R.id.essaylist_tv_center);
      listView = (PullToRefreshListView) rootView.findViewById(R.id.essaylist_pulltorefreshlv);
      Drawable divider = this.context.getResources().getDrawable(R.drawable.line);
      listView.setDivider(divider);
      // The loading image spins about its centre once a second, repeats ten more times and keeps
      // its final frame.
      loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      LinearInterpolator interpolator = new LinearInterpolator();
      loadingAnim.setInterpolator(interpolator);
      loadingAnim.setDuration(1000);
      loadingAnim.setRepeatCount(10);
      loadingAnim.setFillAfter(true);
      RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.essaylist_empty_view);

      emptyText = (TextView) rootView.findViewById(R.id.essaylist_empty_tv);
      loadingImage = (ImageView) rootView.findViewById(R.id.essaylist_empty_imgv);
      emptyText.setText("正在加载数据...");
      // The empty view, with its loading text and image, shows while the list has no rows.
      listView.setEmptyView(emptyView);

      // Each listener keeps this instance as its owner and works on its package fields.
      listView.setOnRefreshListener(new HeaderRefreshListener(this));
      listView.setOnLoadMoreListener(new FooterLoadListener(this));
      listView.setOnItemClickListener(new ArticleItemClickListener(this));
      leftButton.setOnClickListener(new LeftButtonListener(this));
      rightButton.setOnClickListener(new RightButtonListener(this));
   }

   public final void setSid(int sid) {
      this.sid = sid;
   }

   /**
    * Runs on a worker thread. It rewrites the URL's page parameter to page, fetches, and inserts
    * each fetched article not yet cached under bid and sid. It then raises limit, re-reads the
    * first limit cached rows, posts them to the UI thread, and sends message 5 and then msg1 with
    * arg1 0. When the fetch fails, msg1 goes back with arg1 1. A URL without "&page=" does nothing
    * and sends no message.
    */
   public final void loadArticles(Handler handler, Message msg1, int flag) {
      // The list the adapter shows; the fetch below leaves it alone.
      final List shown = items;
      int pagePos = url.indexOf("&page=");
      if (pagePos >= 0) {
         // Everything from "&page=" to the end is replaced, so page must be the last parameter.
         // For example, "...&perpage=10&page=1" with page 3 becomes "...&perpage=10&page=3".
         String pageParam = url.substring(pagePos);
         url = url.replace(pageParam, "&page=" + Integer.toString(page));
         loadSucceeded = fetchFromNetwork();
         if (loadSucceeded) {
            boolean alreadyCached = false;
            int newCount = 0;
            List cachedRows = articleDao.queryEssays("bid=? and sid=?", new String[] { Integer.toString(bid),
                  Integer.toString(sid) }, null);
            // The page is walked from last to first, so inserts happen in reverse page order. Each
            // fetched article is checked against every cached aid under the same key.
            for (int i = fetchedItems.size() - 1; i >= 0; i--) {
               String aid = ((Map) fetchedItems.get(i)).get("aid").toString();
               Iterator cachedIterator = cachedRows.iterator();
               while (cachedIterator.hasNext()) {
                  if (((Map) cachedIterator.next()).get("aid").toString().equals(aid)) {
                     alreadyCached = true;
                     break;
                  }
               }
               if (!alreadyCached) {
                  String title = ((Map) fetchedItems.get(i)).get("title").toString();
                  String time = ((Map) fetchedItems.get(i)).get("pubDate").toString();
                  String description = ((Map) fetchedItems.get(i)).get("description").toString();
                  int id = Integer.parseInt(((Map) fetchedItems.get(i)).get("aid").toString());
                  int catid = Integer.parseInt(((Map) fetchedItems.get(i)).get("catid").toString());
                  String link = ((Map) fetchedItems.get(i)).get("link").toString();
                  String author = ((Map) fetchedItems.get(i)).get("author").toString();
                  articleDao.insertEssay(time, title, description, id, catid, link, author, sid, bid);
                  newCount++;
               }
               // The flag is reset for each article, so one match does not skip the articles after
               // it.
               alreadyCached = false;
            }

            // A short page leaves page unchanged, so the next load asks for the same page again.
            if (fetchedItems.size() == 10) {
               page++;
            }
            if (fetchedItems.size() < 10) {
               noMoreData = true;
            }
            // On load-more (flag 1), a page with nothing new still grows limit by ten, so older
            // cached rows come into view. For example, a limit of 20 becomes 30.
            if (flag == 1 && newCount == 0) {
               newCount = 10;
            }
            limit += newCount;
            // The rows come from the cache, not the fetch, so the display is capped at limit and
            // includes earlier pages.
            List rows = articleDao.queryEssays("bid=? and sid=?", new String[] { Integer.toString(bid),
                  Integer.toString(sid) }, Integer.toString(limit));
            // fetchFromNetwork has replaced items with a copy. items is set back to the shown
            // list, which ItemsRefill then refills from rows on the UI thread.
            items = shown;
            this.handler.post(new ItemsRefill(shown, rows));
            if (loadSucceeded) {
               msg1.arg1 = 0;
               Message msg = new Message();
               msg.what = 5;
               msg.arg1 = state;
               this.handler.sendMessage(msg);

               // msg1 goes to the caller's handler after message 5 has gone to this view's
               // handler.
               handler.sendMessage(msg1);
            }
         } else {
            msg1.arg1 = 1;
            handler.sendMessage(msg1);
         }
      }
   }

   public final void setTitle(String title) {
      titleView.setText(title);
   }

   public final void setItems(List items) {
      this.items = items;
   }

   public final void setLoading(boolean loading) {
      this.loading = loading;
   }

   /**
    * Returns false when the server replies "1" or "2". Otherwise the parsed page replaces
    * fetchedItems and is also appended to a copy of items, which becomes items; the list that an
    * adapter shows is not changed off the UI thread.
    */
   public final boolean fetchFromNetwork() {
      HttpHelper.getClient();
      // The text is fetched synchronously and returned, so this must run off the UI thread.
      String text = httpClient.fetchText("http://news.example/" + url);
      if (text.equals("1") || text.equals("2")) {
         return false;
      }
      fetchedItems = parser.parseEssays(text);
      items = new ArrayList(items);
      int length = fetchedItems.size();
      for (int i = 0; i < length; i++) {
         items.add(fetchedItems.get(i));
      }
      return true;
   }

   /**
    * Returns the last fetched page only, not the displayed rows.
    */
   public final List getItems() {
      return fetchedItems;
   }

   public final void setBid(int bid) {
      this.bid = bid;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   /**
    * Removes the highlight wrapper tags from the title and description of every row. The row maps
    * are edited in place, so an adapter holding the same maps shows the change on its next
    * refresh.
    */
   public final void stripHighlightMarkup() {
      int len = items.size();
      for (int i = 0; i < len; i++) {
         String title = ((Map) items.get(i)).get("title").toString();
         String description = ((Map) items.get(i)).get("description").toString();
         char ch = 34;
         // target is the attribute value, wrapped in double quotes (char 34), that the opening tag
         // has to match exactly.
         String target = new String(new char[] { ch, '#', 'f', 'f', '0', '0', '0', '0', ch });
         String strippedTitle = title.replaceAll("</font></strong>", "").replaceAll(
               "<strong><font color=" + target + ">", "");
         ((Map) items.get(i)).remove("title");
         ((Map) items.get(i)).put("title", strippedTitle);

         String strippedDescription = description.replaceAll("</font></strong>", "").replaceAll(
               "<strong><font color=" + target + ">", "");
         ((Map) items.get(i)).remove("description");
         ((Map) items.get(i)).put("description", strippedDescription);
      }
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final void setEmptyText(String text) {
      emptyText.setText(text);
   }

   /**
    * Empties items in place rather than replacing it.
    */
   public final void clearItems() {
      if (!items.isEmpty()) {
         items.clear();
      }
   }

   public final void setLimit(int limit) {
      this.limit = limit;
   }

   public final void notifyAdapterChanged() {
      essayAdapter.notifyDataSetChanged();
   }

   /**
    * The adapter receives the current items list itself. A later reassignment of items, as
    * fetchFromNetwork makes, leaves the adapter on the old list.
    */
   public final void bindAdapter() {
      essayAdapter = new ArticleAdapter(context, items);
      listView.setAdapter(essayAdapter);
   }

   /**
    * catid is cut from the URL between "catid=" and "&perpage", so the URL must contain both, in
    * that order; "...catid=7&perpage=10&page=1" gives "7". The adapter rebuilds its rows from
    * sharedCategories and a copy of items, and items becomes those display rows.
    * createCategoryAdapter must have run first.
    */
   public final void updateCategoryAdapter() {
      String catid = url.substring(url.indexOf("catid=") + 6, url.indexOf("&perpage"));
      List articles = new ArrayList();
      for (int i = 0; i < items.size(); i++) {
         articles.add(items.get(i));
      }
      categoryAdapter.loadItems(EssayPanel.sharedCategories, articles, catid);
      items = categoryAdapter.getDisplayItems();
      categoryAdapter.notifyDataSetChanged();
   }

   /**
    * Uses the same catid extraction as updateCategoryAdapter. It also needs sharedCategories to be
    * loaded for the adapter to have categories.
    */
   public final void createCategoryAdapter() {
      String catid = url.substring(url.indexOf("catid=") + 6, url.indexOf("&perpage"));
      categoryAdapter = new ArticleListAdapter(context, catid, EssayPanel.sharedCategories, items);
      items = categoryAdapter.getDisplayItems();
      listView.setAdapter(categoryAdapter);
   }

   public final void resetPageNo() {
      pageNo = 1;
   }

   public final void resetPage() {
      page = 1;
   }

   public final void resetLoadCount() {
      loadCount = 1;

   }

   public final void markNoMoreData() {
      noMoreData = true;
   }

   public final void showLoading() {
      loadingImage.setVisibility(View.VISIBLE);
      loadingImage.startAnimation(loadingAnim);
   }

   public final void hideLoading() {
      // The animation is cleared before the image is hidden, so nothing keeps spinning.
      loadingImage.clearAnimation();
      loadingImage.setVisibility(View.GONE);
   }

   public final View getView() {
      return rootView;
   }
}
