/*
 * Holds one zip or address lookup result and shows it as a history list row through ListObject. An
 * AddressSM reply becomes a ZIP entry carrying a zip code and message, a ZipSM reply becomes an
 * ADDRESS entry carrying city, street and house number; both take success from a zero return code
 * and stamp a millisecond uid. The type then picks the row's bottom line, top-right line and icon.
 * Equality and hashing use only entrance, house number, street, city, type and POB, so two lookups
 * of the same address match even with different uids, messages or zip codes.
 */
package com.dortavo.dortavo.app.data.models.locate_zip;

import android.text.TextUtils;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.history.list.ListObject;
import com.dortavo.dortavo.app.network.server_models.AddressSM;
import com.dortavo.dortavo.app.network.server_models.ZipSM;

import java.util.Arrays;

public class ZipAddressData implements ListObject {

    /**
     * Records which lookup made the entry; row text and icon switch on it.
     */
    public enum SearchType {
        ADDRESS,
        ZIP
    }

    private SearchType mType;
    private String mZipCodeMessage;
    private String mAddressMessage;
    private boolean mSuccess;
    private String mErrorMessage;
    /**
     * Creation time in milliseconds, used as the row uid; two entries made in the same millisecond
     * get the same value unless setUid changes one.
     */
    private long mUid;

    private String mZipCode;

    private String mEntrance;
    private String mHouseNumber;
    private String mStreetName;
    private String mCity;

    private String mPOB;

    /**
     * Leaves the type null, so setType must run before getObjectBottomLineString or
     * getObjectTopRightLineString, whose switch would throw NullPointerException on it; the icon
     * method just returns 0.
     */
    public ZipAddressData() {
        mUid = System.currentTimeMillis();
    }

    public static ZipAddressData fromAddressServerModel(AddressSM addressSM) {
        return new ZipAddressData(addressSM);
    }

    public static ZipAddressData fromZipServerModel(ZipSM zipSM) {
        return new ZipAddressData(zipSM);
    }

    public ZipAddressData(AddressSM addressSM) {
        mType = SearchType.ZIP;
        mUid = System.currentTimeMillis();
        mZipCode = addressSM.getZip();
        mZipCodeMessage = addressSM.getMessage();
        // Any nonzero code counts as failure; the error message is kept either way.
        mSuccess = addressSM.getReturnCode() == 0; // 0 = success
        mErrorMessage = addressSM.getErrorMessage();
    }

    public ZipAddressData(ZipSM zipSM) {
        mType = SearchType.ADDRESS;
        mUid = System.currentTimeMillis();
        mCity = zipSM.getCity();
        mStreetName = zipSM.getStreet();
        mHouseNumber = zipSM.getHouseNumber();
        mAddressMessage = zipSM.getMessage();
        mSuccess = zipSM.getReturnCode() == 0; // 0 = success
        mErrorMessage = zipSM.getErrorMessage();
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof ZipAddressData))
            return false;
        ZipAddressData zipAddressDataObj = (ZipAddressData) obj;

        // TextUtils.equals treats two nulls as equal but null and an empty string as different.
        if (!TextUtils.equals(zipAddressDataObj.getEntrance(), getEntrance()))
            return false;
        if (!TextUtils.equals(zipAddressDataObj.getHouseNumber(), getHouseNumber()))
            return false;
        if (!TextUtils.equals(zipAddressDataObj.getStreetName(), getStreetName()))
            return false;
        if (!TextUtils.equals(zipAddressDataObj.getCity(), getCity()))
            return false;
        // Enum constants are singletons, so reference comparison is enough.
        if (zipAddressDataObj.getType() != getType())
            return false;
        if (!TextUtils.equals(zipAddressDataObj.getPOB(), getPOB()))
            return false;

        return true;
    }

    /**
     * Built from the fields equals compares, so equal entries share a hash code.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getEntrance(), getHouseNumber(), getStreetName(), getCity(), getType(), getPOB()});
    }

    public String getAddressMessage() {
        return mAddressMessage;
    }

    public String getCity() {
        return mCity;
    }

    public String getEntrance() {
        return mEntrance;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public boolean isDelivery() {
        return false;
    }

    public String getHouseNumber() {
        return mHouseNumber;
    }

    /**
     * For ADDRESS the bottom line is the zip code alone, null if none was set.
     */
    public String getObjectBottomLineString() {
        switch (getType()) {
            case ADDRESS:
                return getZipCode();
            case ZIP: {
                // ZIP shows the street-level address, e.g. "Main", "12", "A", "Town" gives "Main
                // 12A, Town"; the entrance joins the house number with no space, and a null
                // entrance adds nothing.
                if (TextUtils.isEmpty(getStreetName()))
                    return getCity();
                else if (TextUtils.isEmpty(getHouseNumber()))
                    return getStreetName() + ", " + getCity();
                else
                    return getStreetName() + " " + getHouseNumber() + (getEntrance() == null ? "" : getEntrance()) + ", " + getCity();
            }
            default:
                return "";
        }
    }

    @Override
    public int getObjectIconResId(boolean selected) {
        // A null type falls through both checks to 0.
        if (getType() == SearchType.ADDRESS) {
            return selected ? R.drawable.house_red : R.drawable.house;
        } else if (getType() == SearchType.ZIP) {
            return selected ? R.drawable.office_box_red : R.drawable.office_box;
        }
        return 0;
    }

    @Override
    public String getObjectTopLeftLineString() {
        return "";
    }

    /**
     * For ADDRESS a null entrance is first replaced by an empty string, so this getter changes
     * state; since equals tells null from an empty string, calling it can change whether this
     * entry equals another whose entrance is still null.
     */
    @Override
    public String getObjectTopRightLineString() {
        switch (getType()) {
            case ADDRESS:
                if (getEntrance() == null)
                    setEntrance("");
                return getAddressMessage();
            case ZIP: {
                return getZipCodeMessage();
            }
            default:
                return "";
        }
    }

    @Override
    public long getObjectUid() {
        // Same value as getUid, exposed to the list.
        return getUid();
    }

    public String getPOB() {
        return mPOB;
    }

    public String getStreetName() {
        return mStreetName;
    }

    public SearchType getType() {
        return mType;
    }

    public long getUid() {
        return mUid;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getZipCodeMessage() {
        return mZipCodeMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setAddressMessage(String addressMessage) {
        mAddressMessage = addressMessage;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setEntrance(String entrance) {
        mEntrance = entrance;
    }

    @Override
    public boolean isTextSelectable() {
        return true;
    }

    public void setHouseNumber(String houseNumber) {
        mHouseNumber = houseNumber;
    }

    public void setPOB(String POB) {
        mPOB = POB;
    }

    public void setStreetName(String streetName) {
        mStreetName = streetName;
    }

    public void setType(SearchType type) {
        mType = type;
    }

    /**
     * The int argument is widened to long, so only values in int range can be set here.
     */
    public void setUid(int uid) {
        mUid = uid;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public void setZipCodeMessage(String zipCodeMessage) {
        mZipCodeMessage = zipCodeMessage;
    }
}
