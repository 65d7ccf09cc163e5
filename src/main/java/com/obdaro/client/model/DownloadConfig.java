/*
 * Describes a download request as plain values with getters and setters. It holds a package name,
 * title, a list of URLs, a save path, version, signature, a single URL, a status and an extra
 * string.
 */
package com.obdaro.client.model;

/**
 * DownloadConfig
 */
public final class DownloadConfig {

    private String packageName;
    private String title;
    private String[] urls;
    private String savePath;
    private String version;
    private String signature;
    /**
     * Holds a single URL beside the urls array; neither is set from the other.
     */
    private String url;
    private String status;
    private String extra;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public DownloadConfig() {
    }

    /**
     * Sets every field but status, which only setStatus writes.
     */
    public DownloadConfig(String packageName, String title, String[] urls, String savePath, String version,
            String signature, String url, String extra) {
        this.packageName = packageName;
        this.title = title;
        // The array itself is kept, not a copy, so later changes to the caller's array show
        // through getUrls; setUrls does the same.
        this.urls = urls;
        this.savePath = savePath;
        this.version = version;
        this.signature = signature;
        this.url = url;
        this.extra = extra;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String t) {
        title = t;
    }

    public final String[] getUrls() {
        return urls;
    }

    public final void setUrls(String[] us) {
        urls = us;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setSavePath(String sp) {
        savePath = sp;
    }

    public final void setVersion(String vc) {
        version = vc;
    }

    public final String getVersion() {
        return version;
    }

    public final void setSignature(String si) {
        signature = si;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setUrl(String u) {
        url = u;
    }

    public final String getUrl() {
        return url;
    }

    public final void setStatus(String s) {
        status = s;
    }

    public final String getStatus() {
        return status;
    }

    public final void setExtra(String ex) {
        extra = ex;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setPackageName(String pn) {
        packageName = pn;
    }

    public final String getPackageName() {
        return packageName;
    }
}
