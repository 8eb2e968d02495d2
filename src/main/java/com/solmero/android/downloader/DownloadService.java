package com.solmero.android.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import unnamed.Downloader;

/**
 * Service that owns one Downloader and calls recoverAllDownload when a mobile or Wi-Fi network
 * reports connected.
 */
public class DownloadService extends Service {

	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// getNetworkInfo can return null for a network type the device lacks. downloader is
			// null after onDestroy, so a late broadcast must not touch it.
			if (((mobileInfo != null && mobileInfo.isConnected())
					|| (wifiInfo != null && wifiInfo.isConnected()))
					&& downloader != null) {
				// 断网重连以后重新下载
				downloader.recoverAllDownload();
			}
		}
	}

	/**
	 * getService hands out the service object directly, which only works for clients in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	private ConnectivityReceiver connectivityReceiver;
	private Downloader downloader;

	private final LocalBinder binder = new LocalBinder();

	public Downloader getDownloader() {
		return downloader;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloader = new Downloader(getApplicationContext());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The null checks and resets make a second call do nothing instead of releasing or
		// unregistering twice.
		if (downloader != null) {
			downloader.release();
			downloader = null;
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Create a Downloader only if none exists, so repeated start commands reuse the one from
		// onCreate.
		if (downloader == null) {
			downloader = new Downloader(getApplicationContext());
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
