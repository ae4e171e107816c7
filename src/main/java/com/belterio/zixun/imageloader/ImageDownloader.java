/*
 * Worker thread that refreshes the cover images. When external storage is mounted and
 * ContentLoadTask.latestResult is set, it finds a fixed category in that menu and fetches its
 * article list. From there it locates the cover entry, extracts image URLs from the cover page and
 * keeps each image under /hjsy/ on external storage. Local paths go into the static
 * HttpHelper.imagePaths list, and the handler gets one what=9 message per image. If the network or
 * any step fails, paths saved in piccache are used instead and a single message is sent.
 */
package com.belterio.zixun.imageloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.belterio.zixun.cache.PicCacheDao;
import com.belterio.zixun.net.HttpHelper;
import com.belterio.zixun.net.NetworkChecker;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 主题精彩图片下载器
 * 本类通过创建子线程执行特定函数实现图片的网络获取
 * 等待图片获取完成之后，通过Handler和Message消息传递机制通知界面，
 * 图片在SD卡上的路径列表保存在HttpHelper中
 */
public final class ImageDownloader extends Thread {

	private String url; //封面页面的具体地址
	private List items;  //保存网络图片的HTTP Uri
	private Context context;
	private Handler handler;
	private HttpHelper netClient;
	private JsonParser parser;
	private NetworkChecker networkChecker;
	private PicCacheDao picDao;
	
	public ImageDownloader(Context context, Handler handler, JsonParser jsonParser) {
		super();
		this.handler = handler;
		this.context = context;
		this.parser = jsonParser;
		this.picDao = new PicCacheDao(context);
		this.netClient = new HttpHelper();
		this.netClient.getClient();
		this.networkChecker = new NetworkChecker(context);
	}

	//从缓存表读取本地图片路径，并通知handler
	private void saveImagePaths() {
		// Falls back to the paths recorded by an earlier run; if piccache is empty, imagePaths
		// stays empty but the message is still sent.
		List pics = this.picDao.queryPics();
		int size = pics.size();
		for (int i=0;i<size;i++){
			HttpHelper.imagePaths.add(((Map) pics.get(i)).get("sdpath").toString());
		}
		Message message = new Message();
		message.what=9;
		message.arg1=1;
		handler.sendMessage(message);
	}
	
	//这个方法为重写父类的方法
	@Override
	public final void run() {
		
		super.run();
		//如果SD卡可以使用，同时目录列表存在内容
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)&&ContentLoadTask.latestResult!=null){
			
			// Cleared before either branch so that paths from an earlier run are not duplicated.
			HttpHelper.imagePaths.clear(); //清空原来的
			
			if (this.networkChecker.isNetworkAvailable()){
				//从网络获取最新一期的图片URI列表
				for (int i=0;i<ContentLoadTask.latestResult.size();i++){
					//containsValue 判断该栏目的值中是否包含指定的栏目名
					if (!((Map)ContentLoadTask.latestResult.get(i)).containsValue("和君视野")){
						//跳过其他栏目
						continue;
					}else{
						
						//latestResult中的每一项都是个map对象
						//这里获得第一个匹配栏目的链接
						String linkToDownload = 
								"http://portal.example/"+((Map)ContentLoadTask.latestResult.get(i)).get("link").toString()+"&page=1&perpage=20000";
						
						//获取栏目内容的JSON
						String json = this.netClient.fetchText(linkToDownload); 
						
						if (json.equals("1")||json.equals("2")){
							//如果读不到数据，使用缓存的图片并结束线程
							this.saveImagePaths();
							return ;
						}
						
						//在栏目中找到【封面】条目的链接，失败时返回"1"
						String coverLink = this.parser.findCoverLink(json);
						if (coverLink.equals("1")){
							//如果封面地址获取失败，使用缓存的图片并结束线程
							this.saveImagePaths();
							return ;
						}else{
							this.url = "http://portal.example/"+coverLink;
							break;
						}
					}
				}
				
				//从封面页面中提取图片地址
				items = this.netClient.extractImageUrls(this.context, url);
				
				// A first element equal to "1" is read as extraction failure, and the cached paths
				// are used instead.
				if (this.items.get(0).equals("1")){
					//获取图片列表失败，使用缓存的图片
					this.saveImagePaths();
					return;
				}
				
				//  图片列表
				int size = this.items.size();
				File sdcardPath = Environment.getExternalStorageDirectory();
				File sdcardPicDir = new File(sdcardPath.toString()+"/hjsy/");
				if (!sdcardPicDir.exists()){
					//没有的话，创建新的
					sdcardPicDir.mkdirs();
				}
				// The table is cleared only after a usable URL list was obtained, then rebuilt in
				// the loop below; images already on disk are registered again instead of
				// downloaded.
				this.picDao.clearPics();
				
				for (int i=0;i<size;i++){
					String uri=(String)this.items.get(i); //取得图片地址
					String imageUrl = "";
					
					//  组装完整的URL
					if (uri.contains("http")){
						imageUrl = uri;
					}else{
						imageUrl = "http://portal.example/"+uri;
					}
					
					//  从URL中解析出文件名，也就是最后一个斜杠/及其后面的内容
					String fileNameWithSuffix = 
							imageUrl.substring(imageUrl.lastIndexOf("/"));
					//  查找目标文件位置，如果不存在才需要下载  sdcardPicDir.toString()是sd卡根目录下的/hjsy/文件夹
					File existedFile = new File(sdcardPicDir.toString()+fileNameWithSuffix);
					
					// Files are matched by name alone. For example, ".../x/a.jpg" gives
					// fileNameWithSuffix "/a.jpg", slash included, so the local path is
					// ".../hjsy/a.jpg". Two URLs ending in the same name share one file.
					if (!existedFile.exists()){
						this.netClient.downloadFile(imageUrl, sdcardPicDir.toString(), fileNameWithSuffix, picDao);
					}
					else{
						// This branch records the row and path itself; the download branch passes
						// picDao to downloadFile and adds nothing here.
						this.picDao.insertPic(imageUrl, sdcardPicDir.toString()+fileNameWithSuffix);
						HttpHelper.imagePaths.add(sdcardPicDir.toString()+fileNameWithSuffix);
					}
					//每处理完一张图就通知一次
					Message message=new Message();
					message.what=9;
					message.arg1=1;
					//通过Handler发出消息使用Message传递
					handler.sendMessage(message);
				}	
			}
			else{        
				this.saveImagePaths();
			}
		}
	}
}
