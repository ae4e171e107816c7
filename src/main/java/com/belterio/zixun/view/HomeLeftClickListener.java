/*
 * Calls openLeft on the sliding menu of the HomeView that attached it to its left title button.
 */
package com.belterio.zixun.view;

import android.view.View;

final class HomeLeftClickListener implements View.OnClickListener
{
    final HomeView homeView;

    HomeLeftClickListener(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void onClick(final View v)
    {
        homeView.slidingMenu.openLeft();
    }
}
