/*
 * Loads one blog user's timeline off the UI thread and hands the outcome to the detail view's
 * handler. It first fetches an access token, then builds the timeline request from the clicked
 * row's "uid" and that token, fetches it with the blog screen's fetchData, and parses it with the
 * shared parser.
 */
package com.belterio.zixun.view;

import android.os.Message;

import java.util.List;
import java.util.Map;

final class BlogDetailTask implements Runnable
{
    final BlogItemClickListener clickListener;
    private final int index;

    BlogDetailTask(final BlogItemClickListener clickListener, final int index)
    {
        this.clickListener = clickListener;
        this.index = index;
    }

    @Override
    public final void run()
    {
        final String token = clickListener.blogView.fetchData("http://www.news.example/token.txt");
        // The clicked row must hold a "uid" entry; if it does not, toString throws
        // NullPointerException and no message is sent.
        final String url = "https://api.weibo.com/2/statuses/user_timeline.json?uid=" + ((Map) clickListener.blogView.items.get(index)).get("uid").toString() + "&access_token=" + token;
        final String response = clickListener.blogView.fetchData(url);
        final List articles = clickListener.blogView.parser.parseWeibo(response);
        final Message message = new Message();
        message.obj = articles;
        // The parsed list rides in obj either way. what is 0 for a normal response and 1 when the
        // timeline response is "1" or "2".
        if (!response.equals("1") && !response.equals("2"))
        {
            message.what = 0;
            clickListener.blogView.detailView.getHandler().sendMessage(message);
        }
        else
        {
            message.what = 1;
            clickListener.blogView.detailView.getHandler().sendMessage(message);
        }
    }
}
