/*
 * Calls the download service offers: start a download and get its id, pause, resume, and query
 * status or percent progress by URL.
 */
package com.obdaro.client.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IDownloadService
 */
public interface IDownloadService extends IInterface {

    long startDownload(String url, String title, String packageName) throws RemoteException;

    void pause(String url) throws RemoteException;

    void resume(String url) throws RemoteException;

    long queryStatus(String url) throws RemoteException;

    long queryProgress(String url) throws RemoteException;

}
