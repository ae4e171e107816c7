/*
 * Applies a detail load result to its BlogListView on the handler's thread. Code 0 hides the
 * spinner and shows the list carried in obj, which may be null. Code 1 hides it and shows a
 * failure text, and other codes are ignored.
 */
package com.belterio.zixun.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class DataHandler extends Handler
{
    final BlogListView owner;
    
    DataHandler(final BlogListView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        if (msg.what == 0)
        {
            if (msg.obj != null)
            {
                owner.articles = (List) msg.obj;
            }
            else
            {
                owner.articles = null;
            }
            owner.hideLoading();
            owner.setArticles(owner.articles);
        }
        else if (msg.what == 1)
        {
            owner.hideLoading();
            owner.setEmptyText("加载失败...");
        }
    }
}
