/*
 * Runs on the thread started by CategoryClickListener2 to fill the controller for one category. If
 * cached rows exist with bid 1 and sid equal to the row position, it uses them. Otherwise it
 * fetches up to 50 items from the network and caches each one. Both paths set the controller's
 * limit to the item count and then send message 10 to the handler.
 */
package com.belterio.zixun.view;

import java.util.List;
import java.util.Map;

final  class CategoryLoadTask implements Runnable{
	final CategoryClickListener2 owner;

    private final int position;

    CategoryLoadTask(CategoryClickListener2 owner, int position)
    {
      this.owner = owner;
      this.position = position;
    }

    public final void run()
    {
      String catid = ((Map)this.owner.owner.items.get(this.position)).get("catid").toString();
      // For catid 7 this gives service.php?mod=article&catid=7&perpage=50&page=1.
      this.owner.owner.controller.setUrl("service.php?mod=article&catid=" + catid + "&perpage=50&page=1");
      List cacheList = this.owner.owner.dao.queryEssays("bid=? and sid=?", new String[] { "1", Integer.toString(this.position) }, null);

      if (cacheList.size() == 0)
      {
    	  this.owner.owner.controller.resetPageNo();
    	  this.owner.owner.controller.fetchFromNetwork();
          List fetchedList = this.owner.owner.controller.getItems();
    	  for(int  i=0;i<fetchedList.size();i++){ 
	    	String title=((Map)fetchedList.get(i)).get("title").toString();
	    	String pubDate=((Map)fetchedList.get(i)).get("pubDate").toString();
	    	String desc=((Map)fetchedList.get(i)).get("description").toString();
	    	int aid=Integer.parseInt(((Map)fetchedList.get(i)).get("aid").toString());
	    	int catId=Integer.parseInt(((Map)fetchedList.get(i)).get("catid").toString());
	    	String link=((Map)fetchedList.get(i)).get("link").toString();
	    	String author=((Map)fetchedList.get(i)).get("author").toString();
	    	// Stored with the same position and 1 that the cache query above looks up, so a later
	    	// tap on the same row reads these rows instead of the network.
	    	this.owner.owner.dao.insertEssay(pubDate,title,desc,aid,catId,link,author,this.position,1);
          }
           this.owner.owner.controller.setLimit(fetchedList.size());
      }
      else
      {
        this.owner.owner.controller.setItems(cacheList);
        this.owner.owner.controller.setLimit(cacheList.size());
      }

      this.owner.owner.handler.sendEmptyMessage(10);
    }
  }
