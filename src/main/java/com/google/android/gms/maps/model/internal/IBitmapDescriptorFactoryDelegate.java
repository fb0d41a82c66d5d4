package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IBitmapDescriptorFactoryDelegate extends IInterface {

    /**
     * Stub's only job here is asInterface; the Proxy below does the cross-process calls.
     */
    abstract class Stub extends android.os.Binder implements com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate {
        private static class Proxy implements com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IObjectWrapper b(int resourceId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
                    data.writeInt(resourceId);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception sent back by the remote side before the result is
                    // read.
                    reply.readException();
                    return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels are recycled in finally, so a failing call still returns them
                    // to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate asInterface(android.os.IBinder iBinder) {
            // A null binder gives null, not a Proxy.
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // A binder from the same process hands back its local implementation; any other binder
            // gets wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate)) ? new com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate.Stub.Proxy(iBinder) : (com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate) queryLocalInterface;
        }
    }

    IObjectWrapper b(int i) throws android.os.RemoteException;
}
