/*
 * Calls openRight on the sliding menu of the BlogView that attached it to its right title button.
 */
package com.belterio.zixun.view;

import android.view.View;

final class BlogRightClickListener implements View.OnClickListener
{
    final BlogView blogView;

    BlogRightClickListener(final BlogView blogView)
    {
        this.blogView = blogView;
    }

    @Override
    public final void onClick(final View v)
    {
        blogView.slidingMenu.openRight();
    }
}
