/*
 * States a download record can be in, stored in the store by enum name as text.
 */
package com.obdaro.client.constant;

/**
 * DownloadStatus
 */
public enum DownloadStatus {

    DOWNLOADING,
    SUCCESS,
    INSTALLED

}
