/*
 * Wraps the shared CacheDbHelper with three table operations: query, delete-all and insert. Each
 * one opens the database, does its work and closes the helper again. All three lock on
 * SqlDao.class, so calls from different DAO instances and threads run one at a time against the
 * single helper.
 */
package com.belterio.zixun.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlDao extends BaseDao {

	private CacheDbHelper helper = null;	
	private SQLiteDatabase database = null;
	
	public SqlDao(Context context){
		helper = CacheDbHelper.getInstance(context);
	}
	
	private void open(){	
		try {
			database = helper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// Falls back to a read-only handle when a writable one cannot be opened.
			database = helper.getReadableDatabase();
		}		
	}
	
	private void close(){
		if(helper!=null){
			helper.close();
			// Closing the helper closes the shared connection, which is why every operation calls
			// open first.
			database = null;
		}	
	}
	
	/**
	 * 返回查询结果中的指定字段
	 * 返回列表。理解方法：列表对应表，列表中的每一个对象都对应着表中的一条记录。
	 * @param table 被查询的表名
	 * @param columns 将返回值的字段数组,类似于select语句中的结果显示字段
	 * @param selection 相当于sql中的where子句
	 * @param selectionArgs  类型为String的列表选项,其每一项参数都是将要填入到selection中的参数,对应于sql语句中的？
	 * @param orderBy 排序选项
	 * @param limit 限制返回的记录条数
	 * @return 查询结果集
	 * 函数功能：该函数返回的是列表(类型为List），列表中的每一项是Map<String,String>类型的数据对象
	 */ 
	public final List query(String table,String[] columns,String selection,String[] selectionArgs,String orderBy,String limit){
		synchronized (SqlDao.class) {
			//这个列表中装的都是Map<String,String>类型的数据
			List list = new ArrayList();
			open();
			//此处的query类似于sql中的select语句，这个query方法涉及到8个参数
			Cursor cursor = database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
			//cursor的getCount方法，返回记录的总条数
			int total = cursor.getCount();
			cursor.moveToFirst();
			
			//对于每一条记录(行)都将其对应的每一个字段的值取出来保存在Map kv键值对中
			//再将该Map加入到list中
			if(cursor.getCount()!=0){
			    // Starting from the first row, the loop builds one map per row and moves forward
			    // once after each, so exactly total maps are added; an empty result leaves the
			    // list empty.
			    for(int i=0; i<total; i++) {
			    	Map<String, String> map = new HashMap<String, String>();
				    // Every requested column must be in the result, because each value is looked
				    // up by name and read as a string; a NULL column value becomes a null map
				    // entry.
				    for(String str : columns)
				    map.put(str, cursor.getString(cursor.getColumnIndex(str)));
				    list.add(map);
				    cursor.moveToNext();
				}
			}
			cursor.close();
			close();
			return list;
		}
	}
	
	//删除
	//这个删除没有指定条件，所以是删除表中的所有内容
	public final void delete(String table){
		synchronized (SqlDao.class) {
			open();
			database.delete(table, null, null);
			close();
		}
	}
	
	
	//主要的插入函数
	//该函数在各个Dao中被调用，根据参数提供的待插入的键值对，进行数据插入
	public final void insert(String table,ContentValues values){
		synchronized (SqlDao.class) {
			open();
			database.insert(table, null, values);
			close();
		}
	}
	
}
