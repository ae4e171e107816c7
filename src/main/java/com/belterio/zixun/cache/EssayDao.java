/*
 * Reads, clears and inserts rows in the essaylist cache table. It builds column lists and
 * ContentValues and hands them to an SqlDao, which opens and closes the database around every
 * call.
 */
package com.belterio.zixun.cache;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/*
* ---------------------------------------------------  
* 本类用于提供文章列表的DAO(Data Access Object)支持服务  
*/
public final class EssayDao {
	
	private SqlDao db;
	
	//db 对应的是当前使用的数据库辅助类，所有Dao都持有一个数据库辅助类,所有的queryEssays ,insert 等都是由db调用完成
	public EssayDao(Context context){
		db = new SqlDao(context);
	}
	
	//关于List的说明
	//List<Map<String,String>>
	//外层的List代表着每一个数据库原子数据（也就是一行数据）
	//内层的Map<String,String> 用来原子数据的格式，比如字段名以及字段值都包含在Map中
	
	/*   该方法在ContentLoadTask中调用
	 *   selection selectionArgs 对应query中的where条件及其参数，limit 限制返回的记录条数
	 *   结果按aid降序排列
	 */
	public final List queryEssays(String selection,String[] selectionArgs,String limit){
		String[] columnNames = new String[]{"_id","pubDate","title", "description",
				"aid", "catid", "link", "author","sid","bid"};
		// Each returned element is a Map from these column names to string values. "aid desc" puts
		// the highest aid first, and limit is a count string such as "10".
		return db.query("essaylist", columnNames, selection, selectionArgs, "aid desc", limit);
	}
	
	//删除essaylist表中的所有文章
	public final void clearEssays(){
		db.delete("essaylist");
	}
	
	//该方法在ContentLoadTask中调用
	//主要的insert方法
	public final void insertEssay(String pubDate,String title,String description,int aid,int catid,String link,String author,int sid,int bid){
		// Keys must match the column names created in CacheDbHelper; sid and bid are stored as
		// given, and ContentLoadTask passes 0 for both.
		ContentValues value = new ContentValues();
		value.put("pubDate", pubDate);
		value.put("title", title);
		value.put("description", description);
		value.put("aid", aid);
		value.put("catid", catid);
		value.put("link", link);
		value.put("author", author);
		value.put("sid", sid);
		value.put("bid", bid);
		db.insert("essaylist", value);
	}
}
