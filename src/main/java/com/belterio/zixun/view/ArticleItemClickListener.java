/*
 * Opens the article behind a tapped row of the article list and reports the tap as an event.
 * Position 0 belongs to the list header, so a data row is read at position minus one. Rows that
 * carry a "catname" key are not articles and are ignored. The article's aid, link and description
 * go to the detail activity as extras, and the same aid goes into the event params as "id:"
 * followed by the aid.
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

final class ArticleItemClickListener implements AdapterView.OnItemClickListener {
   final EssayListView owner;

   ArticleItemClickListener(EssayListView owner) {
      this.owner = owner;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Tapping position 3, for example, reads items.get(2); position 0 does nothing.
      if (position != 0 && !((Map) owner.items.get(position - 1)).containsKey("catname")) {
         Intent intent = new Intent(owner.context, EssayContentActivity.class);
         String aid = ((Map) owner.items.get(position - 1)).get("aid").toString();
         // parseInt throws if aid is not a decimal integer. The string form is kept for the event
         // params below.
         intent.putExtra("aid", Integer.parseInt(aid));
         intent.putExtra("link", ((Map) owner.items.get(position - 1)).get("link").toString());
         intent.putExtra("description", ((Map) owner.items.get(position - 1)).get("description").toString());
         owner.context.startActivity(intent);
         ((Activity) owner.context).overridePendingTransition(R.anim.roll_left_in, R.anim.roll_left_out);
         String versionName = MyApplication.versionName;
         String deviceId = MyApplication.deviceId;
         String operationId = "WZ";
         String clickId = "14";
         String params = "id:" + aid;
         // The event is reported only after the activity has been started and its transition set.
         EventReporter.report(owner.context, RequestFactory
               .buildRequestParams(deviceId, versionName, clickId, operationId, params));
      }
   }

}
