/*
 * Reports whether an active network is connected; a missing ConnectivityManager and no active
 * network both give false. The call needs the ACCESS_NETWORK_STATE permission.
 */
package com.selvalin.nointernet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsConnectInternet {
	/**
	 * 判断是否有网络连接
	 */
	public static boolean HasConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
