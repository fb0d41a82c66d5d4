/*
 * Identifies a fragment by an enum constant plus a string key built from that constant's name and
 * an optional suffix. Two entries are equal when their enum classes, constants and key text match;
 * hashCode uses only the key, which equal entries share. A Parcel carries, in this order, the key,
 * the enum's Class, the ordinal (-1 for null) and the enabled flag, and the Parcel constructor
 * reads them back in the same order. setEnabled changes only the flag and leaves identity alone.
 */
package com.dortavo.dortavo.base.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable fragment entry identified by an enum type and a string key.
 */
public class OAFragmentEntry<E extends Enum<?>> implements Parcelable {

    protected String key;
    protected E type;
    protected boolean enabled = true;

    /**
     * Leaves key and type null. OAPendingFragmentEntry.toFragmentEntry fills them in directly.
     */
    public OAFragmentEntry() {
    }

    public String getKey() {
        return key;
    }

    public E getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals here is identity, so the same instance is equal at once.
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof OAFragmentEntry)) {
            return false;
        }
        OAFragmentEntry<?> fragmentEntryObj = (OAFragmentEntry<?>) obj;
        // Entries typed by different enum classes are never equal, even when the names match.
        if (type.getClass() != fragmentEntryObj.getType().getClass()) {
            return false;
        }
        // The key is compared by content. Entries with the same type and different suffixes
        // differ.
        return type == fragmentEntryObj.getType() && key.contentEquals(fragmentEntryObj.getKey());
    }

    @Override
    public int hashCode() {
        // Equal entries have the same key, so they hash alike.
        return key.hashCode();
    }

    public OAFragmentEntry(E type, String suffix) {
        if (type == null) {
            throw new IllegalArgumentException("One should always provide a non null fragmentType");
        }
        this.type = type;
        // Example: type FOO with suffix "_2" gives key "FOO_2". A null suffix gives "FOO".
        this.key = suffix == null ? type.name() : type.name() + suffix;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // The enum class goes into the parcel so the reader can turn the ordinal back into a
        // constant without knowing E.
        dest.writeSerializable(type.getClass());
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(this.enabled ? 1 : 0);
    }

    protected OAFragmentEntry(Parcel in) {
        key = in.readString();
        Class<? extends Enum> enumClass = (Class<? extends Enum>) in.readSerializable();
        int ordinal = in.readInt();
        // Restoring by ordinal indexes the class's constants array, so reordering that enum's
        // constants changes which constant comes back.
        type = ordinal == -1 ? null : (E) enumClass.getEnumConstants()[ordinal];
        this.enabled = in.readInt() == 1;
    }

    public static final Parcelable.Creator<OAFragmentEntry> CREATOR = new OAFragmentEntryCreator();
}
