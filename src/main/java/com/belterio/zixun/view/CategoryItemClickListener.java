/*
 * Handles taps in the side-menu category list. Position 0 is the header and is ignored. Position 1
 * switches the content pane to the blog view and loads its timeline on a new thread. Any other
 * position selects items[position - 1], resets either the grouped home view (rows with a "group"
 * key) or the plain article view to an empty first page with a loading indicator, and puts that
 * view in the sliding menu's content. It then starts a CategoryArticleRunnable, whose handler
 * message fills the view.
 */
package com.belterio.zixun.view;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.belterio.zixun.R;

import java.util.Map;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
   final EssayPanel owner;

   CategoryItemClickListener(EssayPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, final int position, long id) {
      if (position != 0) {
         Drawable drawable;
         int childCount = parent.getChildCount();
         // Resets the backgrounds of visible children, from index 1 on while the header is child 0.
         // Child indices count visible rows only, not adapter positions.
         for (int i = parent.getFirstVisiblePosition() == 0 ? 1 : 0; i < childCount; i++) {
            // A new empty BitmapDrawable clears any pressed background left on a row tapped
            // earlier.
            drawable = new BitmapDrawable();
            parent.getChildAt(i).setBackgroundDrawable(drawable);
         }
         if (position == 1) {
            owner.blogView.setTitleText();
            owner.blogView.clearItems();
            owner.blogView.createAdapter();
            owner.blogView.showLoading();
            owner.blogView.setEmptyText("正在加载数据...");
            owner.slidingMenu.replaceContent(owner.blogView.getView());
            new Thread(new FriendsTimelineRunnable(this)).start();
         } else {
            // selectedIndex is the index into items, one less than the list position because of
            // the header.
            owner.selectedIndex = position - 1;
            owner.categoryView.setImageVisibility(View.GONE);
            boolean group = ((Map) owner.items.get(owner.selectedIndex)).containsKey("group");
            if (group) {
               owner.categoryView.setTitle(((Map) owner.items.get(owner.selectedIndex)).get("catname").toString());
               owner.categoryView.clearItems();
               owner.categoryView.createAdapter();
               owner.categoryView.setSectionId(position);
               owner.categoryView.resetExtraFlag();
               owner.categoryView.resetPageIndex();
               owner.categoryView.resetPage();
               owner.categoryView.resetHasMore();
               owner.categoryView.resetItemCount();
               owner.categoryView.showLoading();
               owner.categoryView.setEmptyText("正在加载数据...");
               owner.slidingMenu.replaceContent(owner.categoryView.getView());
            } else {
               // Only plain categories give the tapped row the pressed background; grouped ones
               // keep the cleared background set above.
               drawable = owner.context.getResources().getDrawable(R.drawable.view_item_child_bg_pressed);
               view.setBackgroundDrawable(drawable);

               owner.essayView.setTitle(((Map) owner.items.get(owner.selectedIndex)).get("catname").toString());
               owner.essayView.clearItems();
               owner.essayView.bindAdapter();
               owner.essayView.setLoading(false);
               // sid set to the menu position and bid set to 0 form the same key that
               // CategoryArticleRunnable uses for the cache. Later refresh and load-more calls in
               // EssayListView therefore read and write the same rows.
               owner.essayView.setSid(position);
               owner.essayView.setBid(0);
               owner.essayView.resetLoadCount();
               owner.essayView.resetPage();
               owner.essayView.markNoMoreData();
               owner.essayView.setState(0);
               // A limit of 10 matches the first page, and loadArticles grows it by each fetch's
               // count of new rows.
               owner.essayView.setLimit(10);
               owner.essayView.showLoading();
               owner.essayView.setEmptyText("正在加载数据...");
               owner.slidingMenu.replaceContent(owner.essayView.getView());
            }
            // group is passed on so that the runnable fills the same view that was just put on
            // screen.
            new Thread(new CategoryArticleRunnable(this, position, group)).start();
         }
      }
   }

}
