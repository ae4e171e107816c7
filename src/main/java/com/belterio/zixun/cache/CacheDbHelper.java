/*
 * Opens the one SQLite cache database that every DAO in this package shares. When the file is
 * first created, it builds three tables: menu entries, essay list rows, and a map from a remote
 * image URI to a local file path. SqlDao gets it through getInstance and opens and closes the
 * database around each operation.
 */
package com.belterio.zixun.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 * 本类用于提供SQL缓存操作服务
 */
public class CacheDbHelper extends SQLiteOpenHelper {

	
	//用单例模式创建此数据库辅助类
	private static CacheDbHelper instance = null;
	
	private CacheDbHelper(Context context) {
		// onCreate runs only when this database file does not exist yet; otherwise the stored
		// tables are reused.
		super(context, "cache.db3", null, 1);
	}

	public static CacheDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CacheDbHelper.class) {
				if (instance == null) {
					return instance = new CacheDbHelper(context);
				}
			}
		}
		return instance;
	}

	
	
	/**
	 * 重写onCreate方法，在该方法中创建所需要的数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_menu="create table menu(_id integer primary key autoincrement,"
					+"catid varchar(20),upid varchar(20),link text,catname varchar(20))";
		db.execSQL(sql_menu);
		String sql_essaylist="create table essaylist(_id integer primary key autoincrement,"
						+ "pubDate varchar(50),title text,description text,aid integer,catid integer,link text,author varchar(50),sid integer,bid integer)";
		db.execSQL(sql_essaylist);
		String sql_piccache="create table piccache(_id integer primary key autoincrement,"
				+"imguri text,sdpath text)";
		db.execSQL(sql_piccache);
	}
	
	

	/**
	 * 重写onUpgrade方法，当前不做任何处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
