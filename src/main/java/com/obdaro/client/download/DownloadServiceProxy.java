/*
 * Client side of the download interface across processes. Each method packs its arguments into a
 * Parcel after the interface token and sends them with a numbered transaction. It then rethrows
 * any exception the service reported and reads the long result where there is one. The codes 1 to
 * 5 and the order of the strings must match what DownloadServiceStub.onTransact reads.
 */
package com.obdaro.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DownloadServiceProxy
 */
final class DownloadServiceProxy implements IDownloadService {

    private IBinder remote;

    DownloadServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final long startDownload(String downloadUrl, String title, String packageName) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        long result;
        try {
            // Must equal the stub's DESCRIPTOR; enforceInterface on the other side rejects any
            // other token.
            data.writeInterfaceToken("com.obdaro.client.download.IServiceDownload");
            data.writeString(downloadUrl);
            data.writeString(title);
            data.writeString(packageName);
            // Flag 0 makes the call wait for the reply.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception the stub wrote in place of writeNoException; it must come
            // before readLong, matching the order the stub writes.
            reply.readException();
            result = reply.readLong();
        } finally {
            // Both parcels go back to the pool in finally, also when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final void pause(String url) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obdaro.client.download.IServiceDownload");
            data.writeString(url);
            // Code 2 is pause and code 3 is resume; both reply with no value.
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void resume(String url) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obdaro.client.download.IServiceDownload");
            data.writeString(url);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final long queryStatus(String url) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        long status;
        try {
            data.writeInterfaceToken("com.obdaro.client.download.IServiceDownload");
            data.writeString(url);
            remote.transact(4, data, reply, 0);
            reply.readException();
            status = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return status;
    }

    @Override
    public final long queryProgress(String url) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        long progress;
        try {
            data.writeInterfaceToken("com.obdaro.client.download.IServiceDownload");
            data.writeString(url);
            remote.transact(5, data, reply, 0);
            reply.readException();
            progress = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return progress;
    }

}
