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
        if (obj == null) {
            downloadService = null;
        } else {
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
        boolean val = true;
        long status = 0;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                break;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                String title = data.readString();
                String pn = data.readString();
                status = this.startDownload(url, title, pn);
                reply.writeNoException();
                reply.writeLong(status);
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                String url2 = data.readString();
                this.pause(url2);
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                String url3 = data.readString();
                this.resume(url3);
                reply.writeNoException();
                break;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                String url4 = data.readString();
                status = this.queryStatus(url4);
                reply.writeNoException();
                reply.writeLong(status);
                break;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                String url5 = data.readString();
                status = this.queryProgress(url5);
                reply.writeNoException();
                reply.writeLong(status);
                break;
            default:
                val = super.onTransact(code, data, reply, flags);
                break;
        }
        return val;
    }

}
