/*
 * Calls openRight on the sliding menu of the HomeView that attached it to its right title button.
 */
package com.belterio.zixun.view;

import android.view.View;

final class HomeRightClickListener implements View.OnClickListener
{
    final HomeView homeView;

    HomeRightClickListener(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void onClick(final View v)
    {
        homeView.slidingMenu.openRight();
    }
}
