/*
 * A Parcelable.Creator that rebuilds OAPendingFragmentEntry objects, Bundle included, through
 * their package-private Parcel constructor, and makes arrays of the requested size.
 */
package com.dortavo.dortavo.base.fragment;

import android.os.Parcel;
import android.os.Parcelable;

final class OAPendingFragmentEntryCreator implements Parcelable.Creator<OAPendingFragmentEntry> {
        public OAPendingFragmentEntry createFromParcel(Parcel in) {
            return new OAPendingFragmentEntry(in);
        }

        public OAPendingFragmentEntry[] newArray(int size) {
            return new OAPendingFragmentEntry[size];
        }
}
