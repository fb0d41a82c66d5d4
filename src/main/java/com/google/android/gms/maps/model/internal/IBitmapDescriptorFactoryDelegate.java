/*
 * Binder interface with one call, b, that sends a resource id and gets back an IObjectWrapper.
 * asInterface turns an IBinder into this interface: it returns the local object when the binder
 * lives in this process and implements the interface, and otherwise wraps the binder in Proxy.
 * Proxy writes the interface token and the int into a Parcel, sends transaction code 1, then reads
 * any remote exception and the returned binder.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IBitmapDescriptorFactoryDelegate extends IInterface {

    abstract class Stub extends Binder implements IBitmapDescriptorFactoryDelegate {
        private static class Proxy implements IBitmapDescriptorFactoryDelegate {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IObjectWrapper b(int resourceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side check that the call is meant for this
                    // interface.
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
                    data.writeInt(resourceId);
                    // Flags 0 make this a two-way call that blocks until the reply Parcel is
                    // filled.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // finally returns both Parcels to the pool even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IBitmapDescriptorFactoryDelegate asInterface(IBinder iBinder) {
            // A null binder gives null, not a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // The instanceof check also fails for null, so any binder without a matching local
            // object is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IBitmapDescriptorFactoryDelegate)) ? new Proxy(iBinder) : (IBitmapDescriptorFactoryDelegate) queryLocalInterface;
        }
    }

    IObjectWrapper b(int resourceId) throws RemoteException;
}
