/*
 * Describes one service offered at a post office: its id, name, description and whether statistics
 * are shown. It is made from either a service-info result or a location-services result, and
 * passed between screens as a Parcelable.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

public class PostOfficeService implements Parcelable {

    public static final Creator<PostOfficeService> CREATOR = new Creator<PostOfficeService>() {
        @Override
        public PostOfficeService createFromParcel(Parcel in) {
            return new PostOfficeService(in);
        }

        @Override
        public PostOfficeService[] newArray(int size) {
            return new PostOfficeService[size];
        }
    };

    private int     mId;
    private String  mName;
    private String mDescription;
    private boolean mShowStats;

    public PostOfficeService() {

    }

    /**
     * Reads the id, name, description and stats flag in the order writeToParcel writes them. The
     * flag travels as one byte, where any nonzero value means true.
     */
    protected PostOfficeService(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mDescription = in.readString();
        mShowStats = in.readByte() != 0;
    }

    /**
     * The service-info result fills no id, so mId stays 0; only fromServerModel sets it.
     */
    public static PostOfficeService fromInfoServerModel(ZimoonTorimServerModels.ServiceInfoResultSM sm) {
        PostOfficeService service = new PostOfficeService();
        service.mName = sm.ServiceName;
        service.mDescription = sm.PublicDescription;
        service.mShowStats = sm.ShowStats;

        return service;
    }

    /**
     * Copies all four fields, including the id, from a location-services entry.
     */
    public static PostOfficeService fromServerModel(ZimoonTorimServerModels.LocationGetServicesResultsSM sm) {
        PostOfficeService service = new PostOfficeService();
        service.mId             = sm.serviceId;
        service.mName           = sm.serviceName;
        service.mDescription    = sm.description;
        service.mShowStats      = sm.showStats;

        return service;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
    public boolean isShowStats() {return mShowStats;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, name, description, flag must stay in step with the Parcel constructor, and the
     * flag is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeByte((byte) (mShowStats ? 1 : 0));
    }
}
