/*
 * Builds a RequestParams from the caller's sid, uid, aid, sname and types, filling the other
 * fields with fixed values: client type and action codes, and empty content and extra.
 */
package com.belterio.zixun.imageloader;

import com.belterio.model.RequestParams;

/**
 * 通用请求生成工厂
 * 本类用于创建统一的请求数据格式
 */
public final class RequestFactory {
	/*****
	 * 构造一个封装好的参数params
	 * */
	public static RequestParams buildRequestParams(String sid,String uid,String aid,String sname,String types){
		RequestParams params = new RequestParams();
		params.setSid(sid);
		params.setClientType("14");
		params.setUid(uid);
		params.setAction("7");
		params.setAid(aid);
		params.setContent("");
		params.setSname(sname);
		params.setTypes(types);
		params.setExtra("");
		return params;
	}
}
