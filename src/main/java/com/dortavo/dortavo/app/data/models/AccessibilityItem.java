/*
 * Holds a title and description pair and carries it across Android Parcels; writeToParcel and the
 * protected Parcel constructor must handle the two strings in the same order, and CREATOR links
 * that constructor to the framework.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessibilityItem implements Parcelable {
    public String mTitle;
    public String mDescription;

    public AccessibilityItem () {

    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public static final Creator<AccessibilityItem> CREATOR = new Creator<AccessibilityItem>() {
        @Override
        public AccessibilityItem createFromParcel(Parcel in) {
            return new AccessibilityItem(in);
        }

        @Override
        public AccessibilityItem[] newArray(int size) {
            return new AccessibilityItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title and then the description; the Parcel constructor below reads them back in
     * that order, so reordering either side swaps the two fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
    }

    protected AccessibilityItem(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
    }
}
