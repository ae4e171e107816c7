/*
 * Reads, clears and inserts rows in the menu cache table through its own SqlDao, which opens and
 * closes the shared database for each call.
 */
package com.belterio.zixun.cache;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public final class MenuDao {
	
	private SqlDao db;
	
	public MenuDao(Context context){
		db = new SqlDao(context);
	}
	
	//该方法在ContentLoadTask中调用，一次性获取所有的目录信息
	public final List queryMenus(String selection,String[] selectionArgs){
		String[] columnNames = new String[]{"_id","catid","upid", "link","catname"};
		// No ordering or limit is given, so rows come back in the order SQLite returns them, each
		// as a Map of the five column names to strings.
		return db.query("menu", columnNames, selection, selectionArgs, null, null);
	}
	//该方法在ContentLoadTask中调用
	public final void clearMenus(){
		db.delete("menu");
	}
	//该方法在ContentLoadTask中调用
	//将目录数据写入到menu表中
	public final void insertMenu(String catid,String upid,String link,String catname){
		ContentValues value = new ContentValues();
		value.put("catid", catid);
		value.put("upid", upid);
		value.put("link", link);
		value.put("catname", catname);
		db.insert("menu", value);
	}
	
}
