/*
 * Holds one service or one unit type as an integer id, a title, a description and a checked flag,
 * built from either server model through its two factories. It is Parcelable for passing between
 * components and also Serializable, so a map of these can be written into a Parcel as one
 * serialized object.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortavo.dortavo.app.network.server_models.ServiceSM;
import com.dortavo.dortavo.app.network.server_models.UnitTypeSM;

import java.io.Serializable;

/**
 * Describes either a service offered by a post unit or a type of post unit
 */
public class ServiceUnitType implements Parcelable, Serializable {

    /**
     * Mutable selection flag; both factories start it as false.
     */
    private boolean mCheck;
    private int mId;
    private String mTitle;
    private String mDescription;

    public ServiceUnitType(String id, String title, String description, boolean check) {

        // Throws NumberFormatException when the server id is null or not a decimal integer.
        mId = Integer.parseInt(id);
        mTitle = title;
        mDescription = description;
        mCheck = check;
    }

    /**
     * Copies every field, so changing the checked flag on the copy leaves the original as it was.
     */
    public ServiceUnitType(ServiceUnitType serviceUnitType) {
        mId = serviceUnitType.getId();
        mTitle = serviceUnitType.getTitle();
        mDescription = serviceUnitType.getDescription();
        mCheck = serviceUnitType.isChecked();
    }

    public static ServiceUnitType servicesFromServerModel(ServiceSM s) {
        return new ServiceUnitType(s.mId, s.mName, s.mDescription, false);
    }

    public static ServiceUnitType unitsFromServerModel(UnitTypeSM u) {
        return new ServiceUnitType(u.id, u.name, u.desc, false);
    }


    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChecked() {
        return mCheck;
    }

    public void setChecked(boolean isChecked) {
        this.mCheck = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below.
        dest.writeInt(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeByte(this.mCheck ? (byte) 1 : (byte) 0);
    }

    protected ServiceUnitType(Parcel in) {
        this.mId = in.readInt();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ServiceUnitType> CREATOR = new Parcelable.Creator<ServiceUnitType>() {
        @Override
        public ServiceUnitType createFromParcel(Parcel source) {
            return new ServiceUnitType(source);
        }

        @Override
        public ServiceUnitType[] newArray(int size) {
            return new ServiceUnitType[size];
        }
    };
}
