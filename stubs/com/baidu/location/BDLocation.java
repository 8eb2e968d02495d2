/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served by any registry): one fix
 * from Android's LocationManager, as LocationClient delivers it. Coordinates are the provider's WGS84
 * values. A location without a time is a failed attempt (no fix).
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String time;

    public BDLocation(double latitude, double longitude, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The fix time as "yyyy-MM-dd HH:mm:ss"; empty when no fix was had.
     */
    public String getTime() {
        return time;
    }
}
