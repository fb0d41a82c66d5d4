/*
 * Describes a post office in the appointment flow. It is built from a location search result,
 * copied from a PostUnit, or created as a loading placeholder. The server constructor turns raw
 * coordinates and distance into a LatLng and a display string. The object moves between screens as
 * a Parcelable, but only some fields cross the parcel. The general message fields and the
 * make-appointment flag are not written, so a copy read back has them null or false.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

import java.util.ArrayList;

public class PostOffice implements Parcelable {

    public static final Creator<PostOffice> CREATOR = new Creator<PostOffice>() {
        @Override
        public PostOffice createFromParcel(Parcel in) {
            return new PostOffice(in);
        }

        @Override
        public PostOffice[] newArray(int size) {
            return new PostOffice[size];
        }
    };
    /**
     * Marks the placeholder made by getLoadingDummyPost; it travels in the parcel as one byte.
     */
    private boolean     mDummy = false;

    private int     mId;
    private String  mName;
    private LatLng  mLocation;
    private String  mDistance;
    private String  mFullAddress;
    private String  mAddress;
    private String  mCity;
    private int     mServiceCount;
    private int     mServiceId;

    private String  mGeneralMessageTitle;
    private String  mGeneralMessageDescription;

    private boolean mIsMakeAppointment;

    public PostOffice() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method but not the other shifts every later value.
     */
    protected PostOffice(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mLocation = in.readParcelable(LatLng.class.getClassLoader());
        mDistance = in.readString();
        mFullAddress = in.readString();
        mAddress = in.readString();
        mCity = in.readString();
        mServiceCount = in.readInt();
        mServiceId = in.readInt();
        mDummy = in.readByte() != 0;
    }

    /**
     * Takes meters and formats kilometers. 2000 becomes 2.0, which has no fraction, so the
     * zero-decimal format is used; 1500 becomes 1.5 and uses the one-decimal format. Zero or
     * negative distances give the not-available text.
     */
    private String formatDistance(double distance) {
        distance = distance / 1000;
        if (distance > 0) {
            if (distance % 1 == 0) {
                return String.format(App.getContext().getString(R.string.post_office_distance_format_zero_after_decimal), distance);
            } else {
                return String.format(App.getContext().getString(R.string.post_office_distance_format_one_after_decimal), distance);
            }

        } else {
            return App.getContext().getString(R.string.post_office_distance_not_available_text);
        }
    }

    /**
     * A null Results list yields an empty list, not null; each entry becomes one PostOffice, in
     * the same order.
     */
    public static ArrayList<PostOffice> fromServerModel(ZimoonTorimServerModels.LocationSearchSM sm) {
        ArrayList<PostOffice> result = new ArrayList<>();
        if (sm.Results != null) {
            for (ZimoonTorimServerModels.LocationExtendedDataSM locationData : sm.Results) {
                PostOffice postOffice = new PostOffice(locationData);
                result.add(postOffice);
            }
        }

        return result;
    }

    /**
     * Every field except the dummy flag keeps its default: null strings and location, and zero ids
     * and counts.
     */
    public static PostOffice getLoadingDummyPost() {
        PostOffice postOffice = new PostOffice();
        postOffice.mDummy = true;

        return postOffice;
    }

    /**
     * Overwrites the location fields from a PostUnit. Both address fields get the unit's full
     * address, and the service count is the size of its services list. The service id, the general
     * message fields and the make-appointment flag keep their previous values.
     */
    public void convertPostUnitToPostOffice(PostUnit postUnit){

        mId = postUnit.getCallflowLocationId();
        mName = postUnit.getUnitName();
        mLocation = postUnit.getLatLng();
        mDistance = postUnit.getDistanceText();
        mFullAddress = postUnit.getFullAddress();
        mAddress = postUnit.getFullAddress();
        mCity = postUnit.getCity();
        mServiceCount = postUnit.getServices().size();
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistance() {
        return mDistance;
    }

    public String getFullAddress() {
        return mFullAddress;
    }

    public int getId() {
        return mId;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getName() {
        return mName;
    }

    public PostOffice(ZimoonTorimServerModels.LocationExtendedDataSM sm) {
        mId = sm.LocationId;
        mName = sm.LocationName;
        String address1 = sm.Address1;
        String city = sm.City;

        // The coordinates are used only when both arrive as Double; otherwise the location falls
        // back to 0,0.
        if (sm.Latitude instanceof Double && sm.Longitude instanceof Double) {
            mLocation = new LatLng((Double) sm.Latitude, (Double) sm.Longitude);
        } else {
            mLocation = new LatLng(0, 0);
        }

        // A distance that is missing or not a Double shows the not-available text instead of a
        // number.
        if (sm.Distance instanceof Double) {
            mDistance = formatDistance((Double) sm.Distance);
        } else {
            mDistance = App.getContext().getString(R.string.post_office_distance_not_available_text);
        }

        // Joins street and city with a comma, so a null part appears as the text "null".
        mFullAddress = address1 + ", " + city;
        mAddress = address1;
        mCity = city;
        mServiceCount = sm.ServiceCount;
        mServiceId = sm.ServiceId;
        mIsMakeAppointment = sm.isMakeAppointment;

        mGeneralMessageTitle = sm.generalMessageTitle;
        mGeneralMessageDescription = sm.generalMessageDescription;
    }

    public int getServiceId() {
        return mServiceId;
    }

    /**
     * True only for exactly one service; zero services does not count as single.
     */
    public boolean hasSingleService() {
        return mServiceCount == 1;
    }

    public boolean isDummy() {
        return mDummy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor. The dummy flag goes last as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeParcelable(mLocation, 0);
        dest.writeString(mDistance);
        dest.writeString(mFullAddress);
        dest.writeString(mAddress);
        dest.writeString(mCity);
        dest.writeInt(mServiceCount);
        dest.writeInt(mServiceId);
        dest.writeByte((byte) (mDummy ? 0x01 : 0x00));
    }
}
