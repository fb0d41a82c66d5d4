/*
 * Carries search criteria for post units: a search text, maps of included and excluded service
 * unit types, a list of days, and from and to time strings. isFiltered lets the adapter's filter
 * task skip matching when no criterion is set; otherwise PostUnit.matchFilterConstraint applies
 * these fields. The object is Parcelable and writes and reads its fields in one fixed order.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.util.DateTimeUtils.DayOfWeek;

import java.util.ArrayList;
import java.util.HashMap;

public class PostUnitFilterConstraint implements Parcelable {

    private String searchText;
    /**
     * Stores the map given to the setter, not a copy, so later edits by the caller change this
     * constraint.
     */
    private HashMap<Integer, ServiceUnitType> includedTypes;
    private HashMap<Integer, ServiceUnitType> excludedTypes;
    private ArrayList<DayOfWeek> days;
    private String fromTime;
    private String toTime;


    public PostUnitFilterConstraint() {
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public HashMap<Integer, ServiceUnitType> getExcludedTypes() {
        return excludedTypes;
    }

    public ArrayList<DayOfWeek> getDays() {
        return days;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    /**
     * Empty search text and empty maps count as unset. For example, text "" with empty type maps,
     * null days and null times gives false, and the adapter then shows every unit.
     */
    public boolean isFiltered() {
        return !TextUtils.isEmpty(searchText) || hasIncludedTypes() || hasExcludedTypes() || hasDaysOrHours();
    }

    public boolean hasIncludedTypes() {
        return includedTypes != null && includedTypes.size() > 0;
    }

    public boolean hasExcludedTypes() {
        return excludedTypes != null && excludedTypes.size() > 0;
    }

    /**
     * A non-null day list counts even when it is empty. The from and to times count only when
     * non-empty.
     */
    public boolean hasDaysOrHours() {
        return days != null || !TextUtils.isEmpty(fromTime) || !TextUtils.isEmpty(toTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor exactly. The maps and the day list go through
     * Java serialization, so their keys and values must be Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchText);
        dest.writeSerializable(this.includedTypes);
        dest.writeSerializable(this.excludedTypes);
        dest.writeSerializable(this.days);

        dest.writeString(this.fromTime);
        dest.writeString(this.toTime);
    }

    /**
     * Protected, but the creator can still reach it because it lives in the same package.
     */
    protected PostUnitFilterConstraint(Parcel in) {
        this.searchText = in.readString();
        this.includedTypes = (HashMap<Integer, ServiceUnitType>) in.readSerializable();
        this.excludedTypes = (HashMap<Integer, ServiceUnitType>) in.readSerializable();
        this.days = (ArrayList<DayOfWeek>) in.readSerializable();

        this.fromTime = in.readString();
        this.toTime = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<PostUnitFilterConstraint> CREATOR =
            new PostUnitFilterConstraintCreator();

    public HashMap<Integer, ServiceUnitType> getIncludedTypes() {
        return includedTypes;
    }


    public void setExcludedTypes(HashMap<Integer, ServiceUnitType> excludedTypes) {
        this.excludedTypes = excludedTypes;
    }

    public void setIncludedTypes(HashMap<Integer, ServiceUnitType> includedTypes) {
        this.includedTypes = includedTypes;
    }

    /**
     * Sets all three together. Null days plus empty from and to times clears this criterion.
     */
    public void setDaysAndHours(ArrayList<DayOfWeek> days, String fromTime, String toTime) {
        this.days = days;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }
}
