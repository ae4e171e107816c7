/*
 * Loads the first page of home articles. Up to ten cached rows with bid 0 and sid 0 are used when
 * present; otherwise the page is fetched from the network through the panel's essay view and each
 * fetched item is written to the cache. Both paths end by sending message 8 to the panel's
 * handler.
 */
package com.belterio.zixun.view;

import java.util.List;
import java.util.Map;

/**
 * 加载首页文章列表，缓存为空时从网络获取并写入缓存
 */
final class ArticleFetchTask implements Runnable  {
	final CategoryClickListener owner;

	ArticleFetchTask(CategoryClickListener owner)
	{
	     this.owner = owner;
	}

	public final void run()
	   {
	     List items = this.owner.panel.articleDao.queryEssays("bid=? and sid=?", new String[] { "0", "0" }, "10");
	     owner.panel.essayView.setUrl("service.php?mod=article&catid=0&perpage=10&page=1");  
	     if (items.size() == 0)
	     {
	       owner.panel.essayView.updateCategoryAdapter();
	       owner.panel.essayView.fetchFromNetwork();
	       List fetched = owner.panel.essayView.getItems();
	  	   for(int  i=0;i<fetched.size();i++){ 
		    	// A missing key makes toString throw, and a non-numeric aid or catid makes
		    	// parseInt throw, so the loop stops and message 8 is never sent.
		    	String title=((Map)fetched.get(i)).get("title").toString();
		    	String pubDate=((Map)fetched.get(i)).get("pubDate").toString();
		    	String desc=((Map)fetched.get(i)).get("description").toString();
		    	int aid=Integer.parseInt(((Map)fetched.get(i)).get("aid").toString());
		    	int catId=Integer.parseInt(((Map)fetched.get(i)).get("catid").toString());
		    	String link=((Map)fetched.get(i)).get("link").toString();
		    	String author=((Map)fetched.get(i)).get("author").toString();
		    	owner.panel.articleDao.insertEssay(pubDate,title,desc,aid,catId,link,author,0,0);

	  	   }  
	     }
	     else
	     {
	      	   owner.panel.essayView.setItems(items);
	     }
	     owner.panel.handler.sendEmptyMessage(8);
	   }
	 }
