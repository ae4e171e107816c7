/*
 * Decides whether cached content is older than seven days, using one timestamp kept in the private
 * "cachetime" preferences. The first call only records the current time. Later calls report expiry
 * once seven days have passed and the network is available, and then restart the clock.
 */
package com.belterio.zixun.imageloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.cache.MenuDao;
import com.belterio.zixun.net.NetworkChecker;

/*
* ---------------------------------------------------  
* 本类用于管理缓存  
*/
public final class CacheManager {
	
	private Context context;
	private EssayDao essayDao;
	private MenuDao menuDao;
	private NetworkChecker networkChecker;
	
	public CacheManager(Context context) {
		super();
		this.context = context;
		this.essayDao = new EssayDao(context);
		this.menuDao = new MenuDao(context);
		this.networkChecker = new NetworkChecker(context);
	}
	/*
	 * 用于判断缓存是否过期
	 * 
	 */
	public final boolean isCacheExpired(){
		//用SharedPreferences记录上次缓存的时间
		SharedPreferences cacheSP = 
				context.getSharedPreferences("cachetime", Context.MODE_PRIVATE);
		SharedPreferences.Editor cacheSPE = cacheSP.edit();
		
		if (cacheSP.contains("time")){
			//如果不包含这个标记，则创建一个，并写入当前时间。如果包含，则进入@lessRememberTime
			
			//getLong ，获取这个表格中的一个键值对，这里记录了时间
			long rememberedTime = cacheSP.getLong("time", 0);
			long now = System.currentTimeMillis();
			// 7*86400000 is 604,800,000 ms, which is seven days and fits in an int. For example, a
			// time stored 8 days ago, with a network available, gives true and stores now, so the
			// next call returns false.
			if ((now-rememberedTime>=7*86400000)&&networkChecker.isNetworkAvailable()){ //缓存过期了
				//重新记录下时间，并且返回true
				//相当于每过7天清空一次缓存，而不是以每个缓存为单位进行时间控制
				// @lessRememberTime
				cacheSPE.putLong("time", now);
				cacheSPE.commit();
				return true;
			}
		}else{
			//写入当前时间
			cacheSPE.putLong("time", System.currentTimeMillis());
			cacheSPE.commit();
		}
		return false;
	}
	
	public final void clearEssays(){
		this.essayDao.clearEssays();	
	}
}
