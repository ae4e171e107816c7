/*
 * Builds the blog list screen from R.layout.view_blog and holds the state its listeners and worker
 * task read: parser, detailView, items and slidingMenu. loadItems fetches a URL on the calling
 * thread and, unless the response is "1" or "2", replaces items with the parsed list.
 * createAdapter then binds that new list, because loadItems assigns a new list object and any
 * earlier adapter was given the old one. Title buttons call openLeft or openRight on the sliding
 * menu, and row taps go to BlogItemClickListener.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterio.zixun.R;
import com.belterio.zixun.adapter.BlogAdapter;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.imageloader.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Blog list screen. Clicking an entry loads that user's timeline into detailView, which is
 * shown in slot 1 of the sliding menu.
 */
public final class BlogView
{
    private View rootView;
    private HttpHelper httpHelper;
    private BlogAdapter adapter;
    private Context context;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private ListView listView;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    /**
     * One full turn per second about the image centre, played 11 times in all (one run plus 10
     * repeats); setFillAfter keeps the final angle after it ends.
     */
    private RotateAnimation spinAnimation;
    private int imageWidth;
    private int imageHeight;
    /**
     * Package-private, like detailView, items and slidingMenu, so the click listeners and
     * BlogDetailTask in this package can reach them.
     */
    JsonParser parser;
    BlogListView detailView;
    /**
     * Each row is a map; BlogDetailTask reads the clicked row's "uid".
     */
    List items;
    SlidingMenuView slidingMenu;

    
    public BlogView(final Context context, final SlidingMenuView slidingMenu, final JsonParser parser, final int imageWidth, final int imageHeight)
    {
        items = new ArrayList();
        this.context = context;
        this.slidingMenu = slidingMenu;
        this.parser = parser;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_blog, null);
        // Created before the click listeners are attached, so BlogItemClickListener always finds
        // it set.
        detailView = new BlogListView(this.context, slidingMenu, rootView, this.imageWidth, this.imageHeight);
        httpHelper = new HttpHelper();
        HttpHelper.getClient();
        leftButton = (Button) rootView.findViewById(R.id.blog_btn_left);
        rightButton = (Button) rootView.findViewById(R.id.blog_btn_right);
        titleView = (TextView) rootView.findViewById(R.id.blog_tv_center);
        listView = (ListView) rootView.findViewById(R.id.blog_listview);
        spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000L);
        spinAnimation.setRepeatCount(10);
        spinAnimation.setFillAfter(true);
        final RelativeLayout emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.blog_empty_view);
        emptyTextView = (TextView) rootView.findViewById(R.id.blog_empty_tv);
        emptyImageView = (ImageView) rootView.findViewById(R.id.blog_empty_imgv);
        emptyTextView.setText("正在加载数据...");
        // ListView shows emptyViewLayout while it has no adapter or an empty one, so the loading
        // text and spinner stay up until rows exist.
        listView.setEmptyView(emptyViewLayout);
        showLoading();

        // Click listeners
        listView.setOnItemClickListener(new BlogItemClickListener(this));
        leftButton.setOnClickListener(new BlogLeftClickListener(this));
        rightButton.setOnClickListener(new BlogRightClickListener(this));
    }

    
    /**
     * Blocks until the request finishes, so callers such as BlogDetailTask run it off the UI
     * thread. Callers here treat the text "1" or "2" as a failed request.
     */
    public final String fetchData(final String url)
    {
        HttpHelper.getClient();
        return httpHelper.fetchText(url);
    }

    
    /**
     * Empties the existing list object instead of replacing it, so every holder of the same
     * reference sees the change.
     */
    public final void clearItems()
    {
        if (!items.isEmpty())
        {
            items.clear();
        }
    }

    
    public final void setTitleText()
    {
        titleView.setText("资讯微观察");
    }

    
    /**
     * Fetches on the calling thread and returns true only when the response is neither "1" nor
     * "2". On failure items is left untouched.
     */
    public final boolean loadItems(final String url)
    {
        boolean dataReady = false;
        final String response = fetchData(url);
        if (!response.equals("1") && !response.equals("2"))
        {
            items = parser.parseWeibo(response);
            dataReady = true;
        }
        return dataReady;
    }

    
    /**
     * Call after a successful loadItems, which assigns a new list object; an adapter built earlier
     * was given the old list.
     */
    public final void createAdapter()
    {
        adapter = new BlogAdapter(context, items, listView, imageWidth, imageHeight);
        listView.setAdapter(adapter);
    }

    
    public final void setEmptyText(final String text)
    {
        emptyTextView.setText(text);
    }

    
    public final void showLoading()
    {
        emptyImageView.setVisibility(View.VISIBLE);
        // Starts the spin only when no animation is attached, so repeated calls do not restart it.
        // hideLoading clears the animation, which lets the next call start it again.
        if (emptyImageView.getAnimation() == null)
        {
            emptyImageView.startAnimation(spinAnimation);
        }
    }

    
    public final void hideLoading()
    {
        // Clearing detaches the animation, so a later showLoading passes its null check and spins
        // again.
        if (emptyImageView.getAnimation() != null)
        {
            emptyImageView.clearAnimation();
        }
        emptyImageView.setVisibility(View.GONE);
    }

    
    public final View getView()
    {
        return rootView;
    }
}
