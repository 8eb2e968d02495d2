/*
 * Works as an immutable value: the constructor sets all four final fields once, the getters only
 * read them, and the class is Serializable, so an instance can be passed between components
 * unchanged.
 */
package com.solmero.android.upgrade.content;

import java.io.Serializable;

/**
 * The newest version of an app on a channel, as the upgrade server gives it.
 */
public class UpgradeInfo implements Serializable {

    private final int versionCode;
    private final String versionName;
    private final String downloadUrl;
    private final String description;

    /**
     * No argument is checked, so null strings are stored and later returned as given.
     */
    public UpgradeInfo(int versionCode, String versionName, String downloadUrl, String description) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.description = description;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
