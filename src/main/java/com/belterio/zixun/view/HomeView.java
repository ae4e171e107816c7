/*
 * Builds one home news list from R.layout.view_shouye and holds the paging and cache state its
 * listeners and tasks share. The constructor starts a ContentLoadTask for page 1, and its
 * HomeLoadCallback replaces items, records coverLink and rebuilds the adapter. Later pages go
 * through loadPageData, which HomeRefreshTask and HomeLoadMoreTask run on their own threads. It
 * uses fetchPage to download the page named by url, writes unseen articles to the EssayDao cache,
 * and reads itemCount cached rows back. That path writes url, page, itemCount, loaded, items and
 * fetchedItems, which HomeLoadMoreTask also reads and writes.
 */
package com.belterio.zixun.view;

import android.content.Context;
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
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.net.NetworkChecker;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.imageloader.ContentLoadTask;
import com.belterio.zixun.imageloader.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home news list for one section. Pull-to-refresh and load-more run loadPageData on worker
 * threads, and items is reloaded from the cache on the UI thread after each fetch.
 */
public final class HomeView
{
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private ImageView imageView;
    private RotateAnimation spinAnimation;
    private View rootView;
    private PullToRefreshListView listView;
    private ArticleAdapter adapter;
    TextView emptyTextView;
    private ImageView emptyImageView;

    private int categoryId;
    /**
     * Selects which cached rows are read (the "sid" column) and is stored with each inserted
     * article.
     */
    int sectionId;
    /**
     * Next page number to request. loadPageData writes it into url and advances it only after a
     * full page of 10.
     */
    private int page;
    private int extraFlag;

    private boolean hasMore;
    private int firstPage;
    ContentLoadTask loader;
    Handler handler;
    Context context;
    private HttpHelper httpHelper;
    NetworkChecker networkChecker;
    EssayDao articleDao;
    /**
     * Number of cached rows to show. It starts at 10 and grows in loadPageData, or is set from the
     * offline query in HomeLoadMoreTask.
     */
    int itemCount;
    /**
     * Used only by the offline load-more path in HomeLoadMoreTask.
     */
    int pageIndex;
    private int counter;
    /**
     * Outcome of the last fetch; the offline load-more path also sets it true.
     */
    boolean loaded;
    /**
     * Stays null until HomeLoadCallback finds a cover row.
     */
    String coverLink;
    /**
     * Request path without the base address. It must contain "&page=" or loadPageData returns
     * without fetching.
     */
    private String url;
    List items;
    /**
     * Last page parsed by fetchPage. A failed fetch leaves the previous page here.
     */
    private List fetchedItems;
    SlidingMenuView slidingMenu;
    private JsonParser parser;

    
    public HomeView(final Context context, final SlidingMenuView slidingMenu, final int categoryId,
            final JsonParser parser, final Handler handler, final EssayDao articleDao)
    {
        this.categoryId = 0;
        items = new ArrayList();
        fetchedItems = new ArrayList();
        sectionId = 0;
        // Passed to insertEssay as its last argument for every article cached; resetExtraFlag sets
        // it back to 0.
        extraFlag = 0;
        pageIndex = 1;
        itemCount = 10;
        coverLink = null;
        hasMore = true;
        counter = 0;

        this.context = context;
        this.categoryId = categoryId;
        this.slidingMenu = slidingMenu;
        this.parser = parser;
        this.handler = handler;
        this.articleDao = articleDao;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_shouye, null);
        httpHelper = new HttpHelper();
        networkChecker = new NetworkChecker(this.context);
        leftButton = (Button) rootView.findViewById(R.id.shouye_btn_left);
        rightButton = (Button) rootView.findViewById(R.id.shouye_btn_right);
        titleView = (TextView) rootView.findViewById(R.id.shouye_tv_center);
        imageView = (ImageView) rootView.findViewById(R.id.shouye_imgv);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.shouye_pulltorefreshlv);
        listView.setDivider(this.context.getResources().getDrawable(R.drawable.line));
        spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000L);
        spinAnimation.setRepeatCount(10);
        spinAnimation.setFillAfter(true);
        final RelativeLayout emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.shouye_empty_view);
        emptyTextView = (TextView) rootView.findViewById(R.id.shouye_empty_tv);
        emptyImageView = (ImageView) rootView.findViewById(R.id.shouye_empty_imgv);
        emptyTextView.setText("正在加载数据...");
        listView.setEmptyView(emptyViewLayout);
        // Binds an adapter to the initial empty items so the list has one before loading.
        // HomeLoadCallback builds a new one when results arrive.
        createAdapter();
        showLoading();
        loader = new ContentLoadTask(this.context, this.parser, listView, 1);
        // The listener is set before execute so the callback is in place when the task runs.
        loader.setListener(new HomeLoadCallback(this));
        loader.execute(new String[] { "http://www.news.example/service.php?mod=article&catid=0&perpage=10&page=1" });
        // Same page-1 query as the one just executed, minus the base address, which fetchPage
        // prepends.
        url = "service.php?mod=article&catid=0&perpage=10&page=1";
        setTitle("");
        setImageVisibility(View.VISIBLE);
        firstPage = 1;
        page = 1;

        // Refresh, load-more and click listeners
        listView.setOnRefreshListener(new HomeRefreshListener(this));
        listView.setOnLoadMoreListener(new HomeLoadMoreListener(this));
        listView.setOnItemClickListener(new HomeItemClickListener(this));
        leftButton.setOnClickListener(new HomeLeftClickListener(this));
        rightButton.setOnClickListener(new HomeRightClickListener(this));
    }

    
    public final void setSectionId(final int sectionId)
    {
        this.sectionId = sectionId;
    }

    
    /**
     * Fetches page number page, caches articles not yet stored for this section, grows itemCount,
     * and posts a refill of the shown list with itemCount cached rows. resultMessage goes to
     * uiHandler with arg1 0 on success or 1 on failure; success also sends message 7 to the
     * constructor's handler.
     */
    public final void loadPageData(final Handler uiHandler, final Message resultMessage, final int networkOnly)
    {
        // The list the adapter shows; the fetch below leaves it alone.
        final List shown = items;
        final int pagePos = url.indexOf("&page=");
        // When url lacks "&page=", nothing is fetched and resultMessage is never sent.
        if (pagePos < 0)
        {
            return;
        }
        // Everything from "&page=" to the end is replaced. For example, "...perpage=10&page=1"
        // with page 3 becomes "...perpage=10&page=3".
        url = url.replace(url.substring(pagePos), "&page=" + Integer.toString(page));
        // fetchPage assigns items a new list holding the old rows plus this page. That copy is
        // dropped at the items = shown step.
        loaded = fetchPage();
        // A failed fetch leaves the previous page in fetchedItems, so it counts as no items.
        final int numberOfItems = loaded ? fetchedItems.size() : 0;
        int newItems = 0;
        // All cached rows for the section, read once before inserting and used to skip articles
        // already stored.
        final List queryResult = articleDao.queryEssays("bid=? and sid=?", new String[] { "0", Integer.toString(sectionId) }, null);
        int index;
        // Walks the page from last to first, so articles are inserted in reverse response order;
        // for a full page, index runs 9 down to 0.
        for (index = numberOfItems - 1; index >= 0; index--)
        {
            final String articleId = ((Map) fetchedItems.get(index)).get("aid").toString();
            boolean duplicate = false;
            for (final Map item : (List<Map>) queryResult)
            {
                // Articles are matched by their aid text only.
                if (item.get("aid").toString().equals(articleId))
                {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate)
            {
                final String title = ((Map) fetchedItems.get(index)).get("title").toString();
                final String time = ((Map) fetchedItems.get(index)).get("pubDate").toString();
                final String description = ((Map) fetchedItems.get(index)).get("description").toString();
                // Integer.parseInt throws NumberFormatException on a non-numeric aid or catid,
                // ending the method before any message is sent.
                final int aid = Integer.parseInt(((Map) fetchedItems.get(index)).get("aid").toString());
                final int catid = Integer.parseInt(((Map) fetchedItems.get(index)).get("catid").toString());
                final String link = ((Map) fetchedItems.get(index)).get("link").toString();
                final String author = ((Map) fetchedItems.get(index)).get("author").toString();
                articleDao.insertEssay(time, title, description, aid, catid, link, author, sectionId, extraFlag);
                ++newItems;
            }
        }
        // A full page of 10 moves on to the next page number. A shorter page leaves page
        // unchanged, so the next call asks for the same page again.
        if (numberOfItems == 10)
        {
            ++page;
        }
        if (numberOfItems < 10)
        {
            hasMore = true;
        }
        int loadCount = newItems;
        // In load-more mode with nothing new, the count still grows by 10. For example, when all
        // 10 fetched articles are already cached, itemCount goes from 20 to 30, revealing 10 older
        // cached rows; a refresh with 3 new articles adds 3.
        if (networkOnly == 1 && newItems == 0)
        {
            loadCount = 10;
        }
        itemCount += loadCount;
        // Re-reads cached rows for this section, passing itemCount as the count, so items mirrors
        // the cache rather than the raw response. The UI thread refills the shown list.
        final List rows = articleDao.queryEssays("bid=? and sid=?", new String[] { "0", Integer.toString(sectionId) }, Integer.toString(itemCount));
        // Puts back the list held before fetchPage, discarding its appended copy; the shown rows
        // come only from this cache read.
        this.items = shown;
        handler.post(new ItemsRefill(shown, rows));
        if (loaded)
        {
            resultMessage.arg1 = 0;
            // Success is signalled on two handlers: message 7 on the constructor's handler and
            // resultMessage on uiHandler.
            handler.sendEmptyMessage(7);
        }
        else
        {
            resultMessage.arg1 = 1;
        }
        uiHandler.sendMessage(resultMessage);
    }

    
    public final void setTitle(final String title)
    {
        titleView.setText(title);
    }

    
    public final void setItems(final List items)
    {
        this.items = items;
    }

    
    /**
     * A response of "1" or "2" counts as a failed request. Otherwise the articles are parsed and
     * appended to a copy of items, which becomes items, and the first item whose values include
     * the cover marker is dropped.
     */
    public final boolean fetchPage()
    {
        boolean pageFetched = false;
        HttpHelper.getClient();
        // Blocks on the network on the calling thread, which is a worker thread for both callers
        // of loadPageData.
        final String response = httpHelper.fetchText("http://www.news.example/" + url);
        if (!response.equals("1") && !response.equals("2"))
        {
            fetchedItems = parser.parseEssays(response);
            // Appends go to a fresh copy, so the list items referred to before is not modified
            // here.
            items = new ArrayList(items);
            for (int count = fetchedItems.size(), i = 0; i < count; ++i)
            {
                items.add(fetchedItems.get(i));
            }
            for (final Map item : (List<Map>) items)
            {
                // Unlike HomeLoadCallback, this matches the cover marker in any value, not just
                // the title. The break again avoids ConcurrentModificationException after the
                // removal.
                if (item.containsValue("封面"))
                {
                    items.remove(item);
                    break;
                }
            }
            pageFetched = true;
        }
        return pageFetched;
    }

    
    public final List getFetchedItems()
    {
        // Returns the list itself, not a copy: the last page parsed, or the previous one after a
        // failed fetch.
        return fetchedItems;
    }

    
    /**
     * Takes View visibility constants.
     */
    public final void setImageVisibility(final int visibility)
    {
        imageView.setVisibility(visibility);
    }

    
    public final void setUrl(final String url)
    {
        // The path must keep an "&page=" part for loadPageData to use it.
        this.url = url;
    }

    
    public final void clearItems()
    {
        // Empties the existing list object, so the adapter given this same list sees the change
        // once notified.
        if (!items.isEmpty())
        {
            items.clear();
        }
    }

    
    public final void setEmptyText(final String text)
    {
        emptyTextView.setText(text);
    }

    
    public final void createAdapter()
    {
        adapter = new ArticleAdapter(context, items);
        listView.setAdapter(adapter);
    }

    
    public final void notifyAdapter()
    {
        // Call on the UI thread, as Android requires for changes that redraw the list.
        adapter.notifyDataSetChanged();
    }

    
    public final void resetHasMore()
    {
        hasMore = true;
    }

    
    public final void resetFirstPage()
    {
        firstPage = 1;
    }

    
    public final void resetPage()
    {
        // HomeRefreshTask calls this before loadPageData so a refresh requests page 1.
        page = 1;
    }

    
    public final void resetExtraFlag()
    {
        extraFlag = 0;
    }

    
    public final void resetPageIndex()
    {
        pageIndex = 1;
    }

    
    public final void resetItemCount()
    {
        // Matches the constructor's starting count of 10 rows.
        itemCount = 10;
    }

    
    public final void showLoading()
    {
        emptyImageView.setVisibility(View.VISIBLE);
        // Unlike BlogView, this restarts the spin even if one is already running.
        emptyImageView.startAnimation(spinAnimation);
    }

    
    public final void hideLoading()
    {
        emptyImageView.clearAnimation();
        // The animation is cleared first so a hidden view does not keep spinning.
        emptyImageView.setVisibility(View.GONE);
    }

    
    public final View getView()
    {
        return rootView;
    }

}
