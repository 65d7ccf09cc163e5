/*
 * Service side of the download interface. The constructor attaches the object under DESCRIPTOR,
 * and asInterface gives callers either that local object or a DownloadServiceProxy. onTransact
 * unpacks each numbered call, runs the matching method and writes its result. Subclasses supply
 * the five methods.
 */
package com.obdaro.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DownloadServiceStub
 */
public abstract class DownloadServiceStub extends Binder implements IDownloadService {

    private static final String DESCRIPTOR = "com.obdaro.client.download.IServiceDownload";

    public DownloadServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IDownloadService asInterface(IBinder obj) {
        IDownloadService downloadService = null;
        // A null binder gives a null service.
        if (obj == null) {
            downloadService = null;
        } else {
            // queryLocalInterface finds the attached object only inside the process that created
            // it, so in-process callers get direct calls and others get a proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IDownloadService) {
                downloadService = (IDownloadService) iInterface;
            } else {
                downloadService = new DownloadServiceProxy(obj);
            }
        }
        return downloadService;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        long result = 0;
        switch (code) {
            // Answers the system's descriptor query without checking a token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                break;
            case 1:
                // Arguments are read in the order the proxy wrote them: URL, title, package name.
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                String title = data.readString();
                String packageName = data.readString();
                result = this.startDownload(url, title, packageName);
                // writeNoException must precede the result so the proxy's readException finds its
                // marker before readLong.
                reply.writeNoException();
                reply.writeLong(result);
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                this.pause(data.readString());
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                this.resume(data.readString());
                reply.writeNoException();
                break;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                result = this.queryStatus(data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                break;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                result = this.queryProgress(data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                break;
            default:
                // Other codes fall back to Binder, which returns false for ones it does not know.
                handled = super.onTransact(code, data, reply, flags);
                break;
        }
        return handled;
    }

}
