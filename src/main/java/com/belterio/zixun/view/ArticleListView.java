/*
 * Wraps an inflated list layout that shows a list of categories. setItems builds its adapter, and
 * a row click goes to CategoryClickListener2, which reads the items list and the controller,
 * sliding view, handler and dao stored here to load that category.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belterio.zixun.R;
import com.belterio.zixun.adapter.PeriodicalAdapter;
import com.belterio.zixun.cache.EssayDao;

import java.util.List;

public  final class ArticleListView
{
   /**
    * Set by setItems to the adapter's own list and read by position in the click listener and in
    * CategoryLoadTask; null until setItems runs.
    */
   List items = null;
   private ListView listView;
   Handler handler;
   private View rootView;
   private PeriodicalAdapter adapter;
   EssayListView controller;
   Context context;
   SlidingMenuView slidingView;
   private EssayPanel host;
   EssayDao dao;

   public ArticleListView(Context context, SlidingMenuView slidingView, EssayListView controller, EssayPanel host, Handler handler, EssayDao dao)
   {
     this.context = context;
     this.slidingView = slidingView;
     this.controller = controller;
     this.host = host;
     this.handler = handler;
     this.dao = dao;
     this.rootView = LayoutInflater.from(this.context).inflate(R.layout.view_qikan, null);
     this.listView = ((ListView)this.rootView.findViewById(R.id.qikan_listview));
     // A transparent hint lets the background show while scrolling.
     this.listView.setCacheColorHint(Color.TRANSPARENT);
     this.listView.setOnItemClickListener(new CategoryClickListener2(this));
   }

   /**
    * Requires setItems to have run first, since the adapter is null until then.
    */
   public final void refresh() { this.adapter.notifyDataSetChanged(); }

   public final void setItems(List categories) {
     this.adapter = new PeriodicalAdapter(this.context, categories);
     this.items = this.adapter.getItems();
     this.listView.setAdapter(this.adapter);
   }

   public final View getRootView() {
     return this.rootView;
   }
 }
