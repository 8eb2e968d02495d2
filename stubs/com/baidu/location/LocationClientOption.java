/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served by any registry):
 * the options that LocationClient reads. The coordinate type and address flag are kept but not applied.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** Milliseconds between fixes; below 1000 only one fix is taken. */
    int scanSpan;
    boolean needAddress;
    /** Milliseconds to wait for a fix before reporting a failed attempt. */
    int timeOut = 12000;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
