package com.belterio.zixun.imageloader;

/**
 * 数据加载监听器接口
 * 本接口定义了数据加载的相关事件监听方法
 */
public interface LoadListener {
	//加载到数据后的回调方法
	public void onDataReady();
	//所有操作完成后的回调方法
	public void onFinished();
}
