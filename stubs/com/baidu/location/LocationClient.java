/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry). It gets
 * real fixes from Android's LocationManager (GPS and network providers, high accuracy) and hands them to
 * the registered listeners as BDLocation; when no fix comes within the option's time-out, or location
 * permission is missing, listeners get a location without a time, as the SDK reports a failed attempt.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeOutTask);
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            deliver(new BDLocation(0, 0, ""));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts asking the enabled providers for fixes, and first hands on the newest last-known fix.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            handler.post(timeOutTask);
            return;
        }
        Location last = null;
        long minTime = Math.max(option.scanSpan, 1000);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, minTime, 0, fixListener, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        if (last != null) {
            final BDLocation fix = toBDLocation(last);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        } else {
            handler.postDelayed(timeOutTask, option.timeOut);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(fixListener);
        }
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation toBDLocation(Location location) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        // The latitude and longitude are copied exactly as the Android provider reports them,
        // whatever coorType the option holds. The Baidu SDK instead returns coordinates converted
        // to the type that was requested, such as gcj02, which is this option's default here.
        return new BDLocation(location.getLatitude(), location.getLongitude(), time);
    }
}
