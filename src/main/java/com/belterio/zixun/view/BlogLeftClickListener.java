/*
 * Calls openLeft on the sliding menu of the BlogView that attached it to its left title button.
 */
package com.belterio.zixun.view;

import android.view.View;

final class BlogLeftClickListener implements View.OnClickListener
{
    final BlogView blogView;

    BlogLeftClickListener(final BlogView blogView)
    {
        this.blogView = blogView;
    }

    @Override
    public final void onClick(final View v)
    {
        blogView.slidingMenu.openLeft();
    }
}
