/*
 * Keeps the piccache table, which maps each image URL to the local file path it was saved under.
 * It works through an SqlDao that opens and closes the database per call.
 */
package com.belterio.zixun.cache;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/*
* ---------------------------------------------------  
* 本类用于提供图片缓存管理的DAO(Data Access Object)支持服务  
*/
public final class PicCacheDao {
	
	private SqlDao db;
	
	public PicCacheDao(Context context){
		db = new SqlDao(context);
	}
	
	//图片源uri，网络上的，以Http开头的url
	//文件的绝对路径
	public final void insertPic(String imguri,String sdpath){
		ContentValues value = new ContentValues();
		value.put("imguri", imguri);
		value.put("sdpath", sdpath);
		// No uniqueness check is made, so inserting the same imguri twice stores two rows;
		// ImageDownloader clears the table before its insert loop.
		db.insert("piccache", value);
	}
	
	//删除整个piccache表
	public final void clearPics(){
		db.delete("piccache");
	}
	
	/*
	 * List [Map<String,String>{
	 * 							imguri=图片的网络地址,
	 * 								sdpath=图片在SD卡上的路径
	 *                       },
	 *         .............等等....                
	 *      ]
	 */
	//查询piccache表，将键值对封装成Map，存入列表
	public final List queryPics(){
		String[] columnNames = new String[]{"_id","imguri","sdpath"};
		return db.query("piccache", columnNames, null, null, null, null);
	}
	
	
	
	
}
