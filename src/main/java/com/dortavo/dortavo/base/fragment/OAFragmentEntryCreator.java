/*
 * A Parcelable.Creator that rebuilds OAFragmentEntry objects through their Parcel constructor and
 * makes arrays of the requested size.
 */
package com.dortavo.dortavo.base.fragment;

import android.os.Parcel;
import android.os.Parcelable;

final class OAFragmentEntryCreator implements Parcelable.Creator<OAFragmentEntry> {
        public OAFragmentEntry createFromParcel(Parcel in) {
            return new OAFragmentEntry(in);
        }

        public OAFragmentEntry[] newArray(int size) {
            return new OAFragmentEntry[size];
        }
}
