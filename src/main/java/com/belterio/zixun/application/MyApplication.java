/*
 * Keeps app-wide settings in the single Application instance. At startup it fills two static
 * fields, the package version name and the phone's device id, and then runs AppInitializer. Both
 * statics hold no value until onCreate has run.
 */
package com.belterio.zixun.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class MyApplication extends Application {
	
	private String catId = "-1";
	private String keyword = "";
	private int startPage = 1;
	/**
	 * Nothing in this class assigns it after its initializer, so getScreenWidth returns 720.
	 */
	private int screenWidth = 720;
	public static String versionName;
	public static String deviceId;
	private int pageSize = 0;
	private boolean nightMode = false;
	private int pageIndex=0;



	public final String getKeyword() {
		return keyword;
	}
	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public final void setReady(boolean ready) {
		this.ready = ready;
	}
	public final String getCatId() {
		return catId;
	}
	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public final void setCatId(String catId) {
		this.catId = catId;
	}
	public final void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}
	public final boolean isReady() {
		return ready;
	}
	public final int getScreenWidth() {
		return screenWidth;
	}


	public final boolean isNightMode() {
		return nightMode;
	}
	private boolean ready;

	@Override
	public void onCreate() {
		
		super.onCreate();
		// isReady reports false from here until setReady is called.
		this.ready = false;
		try {
			PackageManager pm=getPackageManager();
			// If the package is not found, the stack trace is printed and versionName is left
			// unchanged.
			PackageInfo info=pm.getPackageInfo("com.belterio.zixun", 0);
			versionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		deviceId=telephonyManager.getDeviceId();
		AppInitializer.getInstance().init(getApplicationContext());
	}


}
