/*
 * Wraps the ConnectivityManager fetched once in the constructor. Each check asks again for the
 * active network, so its answer follows the current state.
 */
package com.belterio.zixun.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and whether it is Wi-Fi.
 */
public final class NetworkChecker {

	private ConnectivityManager connectivityManager;

	public NetworkChecker(Context context) {
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public final boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not available.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public final boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
