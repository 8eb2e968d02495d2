package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置信息读取工具
 */
public class LocationHelper {

	private static LocationHelper instance;

	public LocationClient locationClient = null;

	/**
	 * Every caller that started the helper while its client runs gets the next fix.
	 */
	private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	/**
	 * 地理位置数据接收者
	 */
	public LocationReceiver locationReceiver = new LocationReceiver();

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// A null location is dropped, but one without a time is passed on as null.
			if(bdLocation != null){
				// A copy, because a callback may stop the helper and so clear the list.
				for(LocationCallback callback : new ArrayList<LocationCallback>(callbacks)){
					if(TextUtils.isEmpty(bdLocation.getTime())){
						callback.onLocation(null);
					}else{
						callback.onLocation(bdLocation);
					}
				}
			}
		}
	}

	// 回调接口，传递数据
	public interface LocationCallback {
		void onLocation(BDLocation bdLocation);
	}

	private LocationHelper(){
	}

	public static synchronized LocationHelper getInstance(){
		if(instance == null){
			instance = new LocationHelper();
		}
		return instance;
	}

	/**
	 * Must run after locationClient is assigned, since the options are set on it.
	 */
	private void configureOptions(){
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置百度坐标
		option.setCoorType("bd09ll");
		// 设置扫描频率5min
		option.setScanSpan(300000);
		// 包含地址数据
		option.setIsNeedAddress(true);
		// 设置超时10s
		option.setTimeOut(10000);
		locationClient.setLocOption(option);
	}

	public void start(Context context, LocationCallback callback){
		// The client is built only once. Later calls add their callback and ignore their context.
		if(locationClient == null){
			locationClient = new LocationClient(context);
			locationClient.registerLocationListener(locationReceiver);
			configureOptions();
			locationClient.start();
		}
		callbacks.add(callback);
	}

	public void stop(){
		if(locationClient != null){
			locationClient.stop();
			// Clearing the client lets the next start build a fresh one.
			locationClient = null;
		}
		callbacks.clear();
	}
}
