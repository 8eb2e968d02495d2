/*
 * Handles connectivity broadcasts by checking whether any network is connected. It stores the
 * result in the shared SalesApplication.connected flag and broadcasts the new state only when that
 * flag changes.
 */
package com.solmero.salesapp.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmero.salesapp.SalesApplication;

import unnamed.BroadcastUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param available
	 */
	private void broadcastNetworkState(Context context, boolean available) {
		// The "available" extra carries the new state to listeners.
		Intent intent = new Intent("com.solmero.lender.NETWORK_STATE_CHANGED");
		intent.putExtra("available", available);
		BroadcastUtils.sendBroadcast(context, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfos = connectionManager.getAllNetworkInfo();
		// The first connected network ends the scan, and null entries are skipped. Only the
		// false-to-true change sends a broadcast, so repeated events stay silent.
		for (NetworkInfo networkInfo : allNetworkInfos) {
			if (networkInfo != null && networkInfo.isConnected()) {
				if (!SalesApplication.connected) {
					SalesApplication.connected = true;
					broadcastNetworkState(context, true);
				}
				return;
			}
		}
		// This is reached only when no network is connected, and it announces only the
		// true-to-false change.
		if (SalesApplication.connected) {
			SalesApplication.connected = false;
			broadcastNetworkState(context, false);
		}
	}
}
