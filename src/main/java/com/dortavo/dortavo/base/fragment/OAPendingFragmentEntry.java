/*
 * An OAFragmentEntry that also carries a Bundle. It parcels the base fields followed by the
 * Bundle. toFragmentEntry copies type, key and enabled into a plain entry that has no Bundle.
 */
package com.dortavo.dortavo.base.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fragment entry that also carries a {@link Bundle}.
 */
public class OAPendingFragmentEntry<E extends Enum<?>> extends OAFragmentEntry<E> implements Parcelable {

    private Bundle bundle;

    public OAPendingFragmentEntry(E type, Bundle bundle) {
        // A null suffix makes the key exactly the type's name.
        this(type, null, bundle);
    }

    public OAPendingFragmentEntry(E type, String suffix, Bundle bundle) {
        super(type, suffix);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The copy shares the type and key values, and equals/hashCode match the pending entry's,
     * since neither looks at the Bundle.
     */
    public OAFragmentEntry<E> toFragmentEntry() {
        OAFragmentEntry<E> entry = new OAFragmentEntry<>();
        entry.type = type;
        entry.key = key;
        entry.enabled = enabled;
        return entry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Bundle must be written after the base fields, because the Parcel constructor reads
        // super's fields first.
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
    }

    OAPendingFragmentEntry(Parcel in) {
        super(in);
        bundle = in.readBundle();
    }

    public static final Parcelable.Creator<OAPendingFragmentEntry> CREATOR = new OAPendingFragmentEntryCreator();
}
