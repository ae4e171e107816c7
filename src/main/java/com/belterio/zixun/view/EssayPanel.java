/*
 * Builds the left menu pane: a search box with its button, and a category list. The category list
 * is filled by a background ContentLoadTask that starts its download when the panel is
 * constructed. When the data is ready, CategoryLoadCallback adds the header and footer and stores
 * the results in the static sharedCategories, and on finishing it also stores them in items.
 * EssayListView reads sharedCategories to build its category adapter. Category taps are routed by
 * CategoryItemClickListener to the content views passed in here, which the listeners reach through
 * this panel.
 */
package com.belterio.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belterio.zixun.R;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.imageloader.ContentLoadTask;
import com.belterio.zixun.imageloader.JsonParser;

import java.util.List;

/**
 * This panel represents the left menu pane with category list and search box
 * after user clicks menu button
 */
public final class EssayPanel {

   /**
    * Because it is static, every EssayListView sees the category list most recently loaded by any
    * panel. It stays null until a load reaches onDataReady.
    */
   public static List sharedCategories = null;

   Context context;
   private View rootView;
   InputMethodManager inputMethodManager;
   EditText searchEdit;
   private Button searchButton;
   private ListView listView;
   RelativeLayout searchContainer;
   private int columns = 0;
   /**
    * The category rows, null until onFinished runs. CategoryItemClickListener reads items[position
    * - 1].
    */
   List items = null;
   ContentLoadTask loadTask;
   private JsonParser parser;
   Handler handler;
   EssayDao articleDao;
   SlidingMenuView slidingMenu;
   HomeView categoryView;
   EssayListView essayView;
   BlogView blogView;
   /**
    * The index into items of the last tapped category.
    */
   int selectedIndex = 0;

   public EssayPanel(Context context, SlidingMenuView slidingMenu, HomeView categoryView, EssayListView essayView,
         BlogView blogView, int columns, JsonParser parser, Handler handler, EssayDao articleDao) {
      this.context = context;
      this.slidingMenu = slidingMenu;
      this.categoryView = categoryView;
      this.essayView = essayView;
      this.blogView = blogView;
      this.columns = columns;
      this.parser = parser;
      this.handler = handler;
      this.articleDao = articleDao;
      LayoutInflater inflater = LayoutInflater.from(this.context);
      rootView = inflater.inflate(R.layout.view_essay, null);
      inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

      searchEdit = (EditText) rootView.findViewById(R.id.essay_edittext);
      searchButton = (Button) rootView.findViewById(R.id.essay_edittext_btn);
      listView = (ListView) rootView.findViewById(R.id.essay_listview);
      searchContainer = (RelativeLayout) rootView.findViewById(R.id.essay_relativeLayout);
      listView.setCacheColorHint(Color.TRANSPARENT);
      // The download starts from the constructor, so the list fills asynchronously after the panel
      // is built.
      loadTask = new ContentLoadTask(this.context, this.parser, listView, 0);
      loadTask.setListener(new CategoryLoadCallback(this));
      loadTask.execute(new String[] { "http://news.example/service.php?mod=category" });

      searchEdit.setOnClickListener(new SearchFocusListener(this));
      listView.setOnItemClickListener(new CategoryItemClickListener(this));
      searchButton.setOnClickListener(new SearchClickListener(this));
   }

   public final List getItems() {
      return items;
   }

   public final View getRootView() {
      return rootView;
   }

   /**
    * Called from onDataReady. The header takes list position 0, which is why the click handlers
    * skip position 0 and read items at position - 1.
    */
   public final void addHeaderView() {
      View view = LayoutInflater.from(context).inflate(R.layout.essay_pulltolv_headerview, null);
      view.setOnClickListener(new CategoryClickListener(this));
      listView.addHeaderView(view);
   }

   /**
    * Called from onDataReady after addHeaderView. The footer is wrapped in a LinearLayout, and its
    * button is wired to SetUpClickListener.
    */
   public final void addFooterView() {
      LinearLayout footerContainer = new LinearLayout(context);
      View footer = LayoutInflater.from(context).inflate(R.layout.essay_pulltolv_footerview, null);
      Button setUpButton = (Button) footer.findViewById(R.id.essay_pulltolv_footerview_btn);
      setUpButton.setOnClickListener(new SetUpClickListener(this));
      footerContainer.addView(footer);
      listView.addFooterView(footerContainer);
   }
}
