/*
 * On click, puts its owner's parentView back into slot 1 of the owner's host.
 */
package com.belterio.zixun.view;

import android.view.View;

final class OwnerRefreshClickListener implements View.OnClickListener
{
    final BlogListView owner;

    OwnerRefreshClickListener(final BlogListView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v)
    {
        owner.host.replaceViewAt(1, owner.parentView);
    }
}
