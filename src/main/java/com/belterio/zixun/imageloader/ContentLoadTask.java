/*
 * Background task that loads either the category menu (mode 0) or the first essays (mode 1) from
 * the network or the SQLite cache, then reports on the UI thread. In mode 0 it replaces the menu
 * table with parsed categories plus a fixed home entry, and publishes the list in the static
 * latestResult that ImageDownloader reads. In mode 1 it returns cached essays, fetching and
 * storing them only when none exist. onPostExecute notifies the listener and, in mode 0, fills the
 * ListView.
 */
package com.belterio.zixun.imageloader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.belterio.zixun.adapter.CategoryAdapter;
import com.belterio.zixun.cache.EssayDao;
import com.belterio.zixun.cache.MenuDao;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.net.NetworkChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* ---------------------------------------------------  
* 本类用于加载各类内容数据，从网络或者本地缓存数据源 
* 本类通过Http客户端实现网络数据的获取，并且完成JSON到Java对象的转化，
* 获取到的目录数据将直接展示在ListView控件中。数据也可通过List的形式返回  
* 1.扩展AsyncTask  
* 2.涉及到网络访问的所有操作必须在子线程中实现（不阻塞主线程）
*/
public final class ContentLoadTask extends AsyncTask {
	
	//最新获得的目录列表，注意，该字段用static 修饰了
	public static List latestResult;
	
	private Context context; 
	private HttpHelper netClient;
	private JsonParser parser;
	private List results = null;
	
	private LoadListener listener;
	private ListView listView;
	private int mode;  //mode 确定为加载哪种类型的内容
	private MenuDao menuDao;
	private EssayDao essayDao; 
 	
	public ContentLoadTask(Context context, JsonParser parser, ListView listView, int mode) {
		super();
		this.parser = parser;
		this.listView = listView;
		this.context = context;
		this.mode = mode;
		
		//判断mode属性，mode=0创建menuDao , mode=1   创建essayDao
		if (mode==0){
			// Only the DAO needed by the chosen mode is created; the other field stays null.
			this.menuDao = new MenuDao(context);
		}else if (mode==1){
			this.essayDao = new EssayDao(context);
		}
		
	}
	
	public final List getResults() {
		return results;
	}

	public final void setListener(LoadListener listener) {
		this.listener = listener;
	}
	
	/*
	 * mode=0时的内容格式: List<Map<key,value>>，也就是List中的每一项都是个字典
	 * 
	 * latestResult表示最新获得的结果，看一下JsonParser中List的解析代码就明白了
	 * 1.是一整个列表
	 * 2.列表中的每一项又是一个字典 
	 * [Map<String,String>{
	 * 		catid=...,
	 * 		upid=...,
	 * 		link=..., 
	 * 		catname=...
	 *  		},
	 *  Map<String,String>{...},.......
	 * ]
	 */
	
	@Override
	protected final Object doInBackground(Object... params) {
		String[] urls=(String[])params; //给URL数组赋值，只用到第一个URL
		if (mode==0){
			//mode==0 ，加载目录数据
		
			if (!new NetworkChecker(context).isNetworkAvailable()) {
				//网络状态是 不可用的。从本地加载内容
				results = menuDao.queryMenus("_id>=?",new String[]{"0"});
				latestResult = results;//返回结果
			}else{
				//网络可用的情况下，从网络获取数据
				netClient = new HttpHelper();
				HttpHelper.getClient();
				String json = netClient.fetchText(urls[0]);
				
				// On this failure path the cached menu is returned, but latestResult is not
				// updated and keeps whatever value it had before.
				if (json.equals("2")){
					//获取失败，从本地缓存加载
					results = menuDao.queryMenus("_id>=?",new String[]{"0"});
				}else{
					//从json获得栏目
					results = parser.parseCategories(json);
					// The home entry goes in at index 0 with catid -1 and upid 0, all as strings,
					// so the toString calls in the write loop below never meet null for it.
					Map map = new HashMap();
					map.put("catid", "-1");
					map.put("upid", "0");
					map.put("link", "");
					map.put("catname", "微观察");//首页栏目 ,确保为string不能为null
					//将元素添加进指定的位置
					results.add(0,map);
					// The old menu is deleted only after the response was parsed. An empty parse
					// still clears it and stores only the home entry.
					menuDao.clearMenus();  //清除缓存
					//将目录数据写入到menu表中
					for(int i=0;i<results.size();i++){
						// Parsed values may be Integer, String or JSONObject.NULL; toString stores
						// each as text. For example, catid 5 becomes "5" and a JSON null becomes
						// "null".
						String catid = ((Map) results.get(i)).get("catid").toString();
						String upid = ((Map) results.get(i)).get("upid").toString();
						String link = ((Map) results.get(i)).get("link").toString();
						String catname = ((Map) results.get(i)).get("catname").toString();
						menuDao.insertMenu(catid,upid,link,catname);
					}
					latestResult = results; //latestResult  首页内容列表
				}
			}
			
		}else if(mode==1){
			//mode==1 ，从 缓存/网络 请求数据
			results = essayDao.queryEssays("bid=? and sid=?",new String[]{"0","0"},"10");
			// The network is used only when no matching cached rows exist; no expiry check is made
			// here, so cached rows stay until the essaylist table is cleared, e.g. by
			// CacheManager.clearEssays.
			if (results!=null&&results.size()==0){
				//缓存为空，从网络获取列表
				netClient = new HttpHelper();
				HttpHelper.getClient();
				String json = netClient.fetchText(urls[0]);
				
				// The full parsed list, cover entries included, is returned, although cover
				// entries are not cached.
				results = parser.parseEssays(json);
				for (int i=0;i<results.size();i++){
					//跳过封面条目
					if (!((Map)results.get(i)).containsValue("封面")){
						String pubDate = ((Map)results.get(i)).get("pubDate").toString();
						String title = ((Map)results.get(i)).get("title").toString();
						String description = ((Map)results.get(i)).get("description").toString();
						// aid and catid must parse as integers, or Integer.parseInt throws
						// NumberFormatException.
						int aid = Integer.parseInt(((Map)results.get(i)).get("aid").toString());
						int catid = Integer.parseInt(((Map)results.get(i)).get("catid").toString());
						String link = ((Map)results.get(i)).get("link").toString();
						String author = ((Map)results.get(i)).get("author").toString();
						//插入数据
						essayDao.insertEssay(pubDate, title, description, aid, catid, link, author,0, 0);
					}
				}
			}
		}
		return results;
	}

	/*
	 * result 是doInBackground方法的返回值
	 * 1.AsyncTask<Params, Progress, Result>  
	 *1. Params 启动任务执行的输入参数，比如HTTP请求的URL。
		2. Progress 后台任务执行的百分比。
		3. Result 后台执行任务最终返回的结果，比如String。
	 */
	@Override
	protected final void onPostExecute(Object result) {
		
		//类型转换
		List results = (List)result;
		super.onPostExecute(results);
		
		// onDataReady fires only for a non-empty list, while onFinished below fires every time;
		// setListener must be called before the task runs.
		if (results.size()!=0){
			listener.onDataReady();
		}
		
		//只有mode==0时才为listView设置适配器
		if (listView!=null&&mode==0){
			if (results.size()!=0){
				CategoryAdapter adapter = new CategoryAdapter(context,results);
				listView.setAdapter(adapter);
				// After this, getResults returns the adapter's display items instead of the raw
				// loaded list.
				this.results = adapter.getDisplayItems();
			}
		}
		listener.onFinished();
		
	}

	@Override
	protected final void onPreExecute() {
		
		super.onPreExecute();
	}

}
