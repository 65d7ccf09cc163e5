/*
 * Holds one app's package id, version name, display name, download URL, APK path and icon URL as
 * plain strings; every field starts null and the setters store values as given, without checks.
 */
package com.obdaro.client.model;

/**
 * AppInfo
 */
public final class AppInfo {

    private String packageId;
    private String versionName;
    private String appName;
    private String downloadUrl;
    private String apkPath;
    /**
     * Nothing here ties the fields to one another, e.g. apkPath is not derived from downloadUrl.
     */
    private String iconUrl;

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public final String getPackageId() {
        return packageId;
    }

    public final void setPackageId(String id) {
        packageId = id;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getApkPath() {
        return apkPath;
    }

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }
}
