/*
 * Opens EssayContentActivity for a tapped home list row and passes the row's aid, link and
 * description. It then plays the roll-left transition and reports the view through EventReporter
 * with the device id and version name from MyApplication.
 */
package com.belterio.zixun.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belterio.common.EventReporter;
import com.belterio.zixun.EssayContentActivity;
import com.belterio.zixun.R;
import com.belterio.zixun.application.MyApplication;
import com.belterio.zixun.imageloader.RequestFactory;

import java.util.Map;

final class HomeItemClickListener implements AdapterView.OnItemClickListener
{
    final HomeView homeView;

    HomeItemClickListener(final HomeView homeView)
    {
        this.homeView = homeView;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        // Position 0 is ignored, and position n maps to items[n - 1]. For example, tapping
        // position 3 opens items.get(2).
        if (position != 0)
        {
            final Intent intent = new Intent(homeView.context, EssayContentActivity.class);
            final String itemId = ((Map) homeView.items.get(position - 1)).get("aid").toString();
            // aid is sent as an int, so a non-numeric aid throws NumberFormatException before the
            // activity starts.
            intent.putExtra("aid", Integer.parseInt(itemId));
            intent.putExtra("link", ((Map) homeView.items.get(position - 1)).get("link").toString());
            intent.putExtra("description", ((Map) homeView.items.get(position - 1)).get("description").toString());
            homeView.context.startActivity(intent);
            ((Activity) homeView.context).overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
            final String deviceToken = MyApplication.deviceId;
            final String appVersionName = MyApplication.versionName;
            // The event carries "id:" plus the raw aid text, for example "id:42" for aid 42.
            final String itemIdString = "id:" + itemId;
            EventReporter.report(homeView.context, RequestFactory.buildRequestParams(deviceToken, appVersionName, "14", "WZ", itemIdString));
        }
    }
}
