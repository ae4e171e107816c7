/*
 * Turns server JSON text into raw Lists of HashMaps, or a list of strings for parseMessage,
 * keeping values as the objects org.json returns (String, Integer, JSONObject.NULL). Most methods
 * catch JSONException, print it and return whatever was gathered so far, so a bad entry cuts the
 * list short instead of throwing. findCoverLink instead returns the marker "1" when no cover is
 * found or parsing fails.
 */
package com.belterio.zixun.imageloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析器
 * ---------------------------------------------------
  * JSON对象  使用json创建对象
    JSONObject obj = new JSONObject(content); 
    JSONObject 是一个Json 对象，如果更上级的对象则可以 JSONArray,第一个参数content的格式
    必须是这种{"aaa":"aaa内容","bbb":"bbb内容"....} 使用JSONObject后对象中键值对的对应关系明显
    下一步如果想获取aaa 则可以使用下面这个方法
    String items = obj.getString("aaa");
    String items2 = obj.getString("bbb");
    
            
    JSONArray 多用于json字符串里面包含很多数组，或者对象。结构必须由这种组成
    [{"aaa":"内容"},{"bbb":"内容"},{"ccc":"内容"}]
    结构中括号里面必须有很多个花括号，模式如下
    JSONArray array = new JSONArray(表达式);
    JSONArray 下一步获取每一个jsonobject对象的方法如下：
    JSONObject obj=arry.getJSONObject(i); 取得第i个的对象
    可以使用对象.取值了
 */
public final class JsonParser {

	//解析栏目列表
	public static List parseCategories(String json) {
		List categories = new ArrayList();
		try{
			JSONArray arr = new JSONArray(json);
			for(int i=0;i<arr.length();i++){
				Map map = new HashMap();
				JSONObject obj = arr.getJSONObject(i);
				// obj.get throws when a key is missing, which ends the whole parse: the current
				// map is dropped and earlier ones are returned. For example, if entry 3 lacks
				// "closed", entries 0–2 are returned.
				map.put("catid", obj.get("catid"));
				map.put("upid", obj.get("upid"));
				map.put("link", obj.get("link"));
				// Keys beyond the four menu columns stay in the map but are not written to the
				// menu table.
				map.put("articles", obj.get("articles"));
				map.put("catname", obj.get("catname"));
				map.put("displayorder", obj.get("displayorder"));
				map.put("closed", obj.get("closed"));
				categories.add(map);
			}	
		}catch(JSONException e){
			e.printStackTrace();
		}
		return categories;
	}
	
	//该函数在ContentLoadTask中被调用，通过参数json对content列表赋值，每一项value都包含一篇文章所需要的字段
	//该parseEssays方法是应对某个栏目下的全部文章，一个列表
	public static List parseEssays(String json) {
		List content = new ArrayList();
		try {
			JSONArray arr = new JSONArray(json);
			for(int i=0;i<arr.length();i++){
				Map map = new HashMap();
				JSONObject obj = arr.getJSONObject(i);
				// Only these seven keys are read; ContentLoadTask later passes aid and catid to
				// Integer.parseInt, so they must be numbers or numeric strings.
				map.put("aid",obj.get("aid"));
				map.put("title", obj.get("title"));
				map.put("link", obj.get("link"));
				map.put("description", obj.get("description"));
				map.put("catid", obj.get("catid"));
				map.put("author", obj.get("author"));
				map.put("pubDate", obj.get("pubDate"));
				
				content.add(map);
			}	
		}catch(JSONException e){
			e.printStackTrace();
		}
		return content;
	}
	
	//查找标题为【封面】的条目的链接，找不到或解析出错时返回"1"
	 public static String findCoverLink(String json){
		 
		 JSONArray arr;
		try {
			arr= new JSONArray(json);
		    
			
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);  //获取对象
				//遍历该列表的目的是找到题目为“封面”的条目的链接
				if ("封面".equals(obj.get("title").toString()))
				return obj.get("link").toString();
			}
			// No entry with that title, including an empty array, also gives "1", so callers
			// cannot tell a missing cover from bad JSON.
			return "1";  
		}catch(JSONException e){
			e.printStackTrace();
			return "1";
		}
		
	}
	
	
	//解析文章评论列表
	public static List parseComments(String json) {
		List content = new ArrayList();
		try {
			JSONArray arr = new JSONArray(json);
			for(int i=0;i<arr.length();i++){
				Map map = new HashMap();
				JSONObject obj = arr.getJSONObject(i);
				map.put("cid",obj.get("cid"));
				map.put("uid", obj.get("uid"));
				// Comment fields are renamed to the keys the essay lists use: author becomes title
				// and message becomes description.
				map.put("title", obj.get("author"));
				map.put("description", obj.get("message"));
				map.put("pubDate", obj.get("pubDate"));
				
				content.add(map);
			}	
		}catch(JSONException e){
			e.printStackTrace();
		}
		return content;
	}
	
	//解析登录返回的用户信息
	public static List parseLogin(String json) {
		List userInfoList = new ArrayList();
		// The map is added even when a JSONException stops the parse, so such a failure still
		// yields a one-element list whose map may be empty or hold only status.
		Map user =  new HashMap();
		try{
			JSONObject obj = new JSONObject(json);
			user.put("status", obj.get("status"));
			// ucresult must hold a JSON object for this cast.
			JSONObject userinfo = (JSONObject)obj.get("ucresult");
			user.put("username", userinfo.get("username"));
			user.put("password", userinfo.get("password"));
			user.put("email", userinfo.get("email"));
			user.put("uid", userinfo.get("uid"));
			}catch(JSONException e){
			e.printStackTrace();
		}
		userInfoList.add(user);
		return userInfoList;
	}
	
	//将参数json中的uid和msg依次放入返回的res列表中
	public static List parseMessage(String json) {
		List res = new ArrayList();
		try {
			JSONObject obj = new JSONObject(json);
			// Order matters: index 0 is uid and index 1 is msg. If uid is missing the list stays
			// empty; if only msg is missing it holds just uid.
			res.add(obj.get("uid").toString());
			res.add(obj.get("msg").toString());
		}catch(JSONException e){
				e.printStackTrace();
		}
		return res;
	}
	
	//解析微博列表，有转发内容时同时保存转发的字段
	public static List parseWeibo(String json) {
		List res = new ArrayList();
		try {
			JSONObject jo = new JSONObject(json);
			// Expects an object with a statuses array; each status becomes one map with nine base
			// keys, plus eight retweeted keys when a retweeted_status object exists.
			JSONArray arr = jo.getJSONArray("statuses");
			int len = arr.length();
			for(int i=0;i<len;i++){
				Map map = new HashMap();
				JSONObject obj = arr.getJSONObject(i);
				
				
				String txt = obj.get("text").toString();
				String src = obj.get("source").toString();
				JSONObject user = obj.getJSONObject("user");
				String userId = user.get("id").toString();
				String userName = user.get("name").toString();
				String photoLink= user.get("profile_image_url").toString();
				
				String imgSmall="";
				String imgMiddle="";
				String imgOrig="";
				
				JSONArray imgs = obj.getJSONArray("pic_urls");
				// The three image links are read only when pic_urls is non-empty; otherwise they
				// stay empty strings, so every added map still carries these keys.
				if (imgs.length()!=0){
					//有图片时取图片地址
					imgSmall = obj.get("thumbnail_pic").toString();
					imgMiddle = obj.get("bmiddle_pic").toString();
					imgOrig = obj.get("original_pic").toString();
				}
				
				String date = obj.get("created_at").toString();
				
				JSONObject retweeted ;
				try {
					// A throw from getJSONObject is how a plain status is detected: its map gets
					// the base keys only and the loop moves on.
					retweeted = obj.getJSONObject("retweeted_status");
				}catch(JSONException e){
					//没有转发内容
					map.put("name", userName);
					map.put("time", date);
					map.put("photolink", photoLink);
					map.put("text", txt);
					map.put("source", src);
					map.put("uid", userId);
					map.put("imgsmalllink", imgSmall);
					map.put("imgmiddlelink", imgMiddle);
					map.put("imgbiglink", imgOrig);
					
					res.add(map);
					continue;
				}
				
				
				String retweetedDate = retweeted.get("created_at").toString();
				String retweetedText=retweeted.get("text").toString();
				String retweetedSource=retweeted.get("source").toString();
				JSONObject retweetedUser = retweeted.getJSONObject("user");
				String retweetedName=retweetedUser.get("name").toString();
				String retweetedPhotoLink = "";
				// A missing retweeted profile image is accepted and stays an empty string, unlike
				// the other retweeted fields, whose absence ends the whole parse.
				try {
					retweetedPhotoLink = retweetedUser.get("profile_image_url").toString();
				} catch (JSONException t) {
					
				}	
				
				String retweetedImgSmall="";
				String retweetedImgMiddle="";
				String retweetedImgOrig="";
				
				JSONArray retweetedImgs = retweeted.getJSONArray("pic_urls");
				if (retweetedImgs.length()!=0){
					//有图片时取图片地址
					retweetedImgSmall = retweeted.get("thumbnail_pic").toString();
					retweetedImgMiddle = retweeted.get("bmiddle_pic").toString();
					retweetedImgOrig = retweeted.get("original_pic").toString();
				}
				
				map.put("name", userName);
				map.put("time", date);
				map.put("photolink", photoLink);
				map.put("text", txt);
				map.put("source", src);
				map.put("uid", userId);
				map.put("imgsmalllink", imgSmall);
				map.put("imgmiddlelink", imgMiddle);
				map.put("imgbiglink", imgOrig);
				
				
				// The retweeted source key uses an underscore ("retweeted_source"), unlike the
				// other retweeted keys.
				map.put("retweetedtime", retweetedDate);
				map.put("retweetedname", retweetedName);
				map.put("retweetedphotolink", retweetedPhotoLink);
				map.put("retweetedtext", retweetedText);
				map.put("retweeted_source", retweetedSource);
				map.put("retweetedimgsmalllink", retweetedImgSmall);
				map.put("retweetedimgmiddlelink", retweetedImgMiddle);
				map.put("retweetedimgbiglink", retweetedImgOrig);
				
				
				
				res.add(map);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return res;
	}
}
