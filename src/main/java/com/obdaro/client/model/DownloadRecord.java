/*
 * Stored state of one tracked download. The controller fills package name, URL, app name, file
 * name, path and status on enqueue, and the receivers later change status and app name. The store
 * keeps each record under its download id.
 */
package com.obdaro.client.model;

public final class DownloadRecord {

    private String packageName;
    private String versionCode;
    /**
     * Holds DownloadStatus.toString() values, such as those for DOWNLOADING, SUCCESS or INSTALLED.
     */
    private String status;
    private String fileName;
    private String downloadUrl;
    private String appName;
    /**
     * Full path of the saved APK; the receivers read and install the file from here.
     */
    private String filePath;
    /**
     * Read by checkInstalledApps when it launches an app it finds installed.
     */
    private String launchActivity;
    private String iconUrl;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String pn) {
        packageName = pn;
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(String vc) {
        versionCode = vc;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fn) {
        fileName = fn;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String du) {
        downloadUrl = du;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String fp) {
        filePath = fp;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String s) {
        status = s;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String an) {
        appName = an;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the same iconUrl value as getIconUrl.
     */
    public final String getIconLink() {
        return iconUrl;
    }

    public final void setLaunchActivity(String activity) {
        launchActivity = activity;
    }

    public final String getLaunchActivity() {
        return launchActivity;
    }
}
