/*
 * Holds one post branch as the app uses it: built from a server model, then completed by later
 * calls, then queried for display, filtering, sorting and open-now status. The constructor copies
 * and trims the server fields, converts nested lists and derives the full address.
 * populateServicesMap and populateUnitType must then run against lookup tables before hasService,
 * getServices, getUnitType or matchFilterConstraint give useful results. calcDistanceFromUser
 * fills the distance and its text, which DistanceComparator sorts on, and setWaitLevel derives a
 * colour band from a wait code.
 */
package com.dortavo.dortavo.app.data.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitFilterConstraint;
import com.dortavo.dortavo.app.network.server_models.AccessibilityItemSM;
import com.dortavo.dortavo.app.network.server_models.MessageSM;
import com.dortavo.dortavo.app.network.server_models.PostUnitSM;
import com.dortavo.dortavo.app.network.server_models.TempHourSM;
import com.dortavo.dortavo.app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class PostUnit implements Parcelable
{

	public static final String	ZERO	= "0";
	public static final String	ONE		= "1";
	public static final String	THREE	= "3";
	public static final String	FOUR	= "4";

	public static final String ACC_1	=	"acc1";
	public static final String ACC_2	=	"acc2";
	public static final String ACC_3	=	"acc3";
	public static final String ACC_4	=	"acc4";
	public static final String ACC_5	=	"acc5";
	public static final String ACC_6	=	"acc6";
	public static final String ACC_7	=	"acc7";
	public static final String ACC_8	=	"acc8";

	/**
	 * Marks a distance that was never computed; a result from Location.distanceTo is zero or more,
	 * so it cannot be mistaken for one.
	 */
	private static final float NO_DISTANCE = -1;

	/**
	 * Bands set by setWaitLevel: GREEN up to 15 minutes, YELLOW up to 30, RED above that.
	 */
	public enum WaitLevel
	{
		GREEN,
		YELLOW,
		RED
	}

	private String								mMasadNumber;
	private int									mCallflowLocationId;
	private String								mUnitName;
	private ArrayList<Integer>					mServicesIds;
	/**
	 * Filled only by populateServicesMap and null before that, so hasService and service filtering
	 * need that call first.
	 */
	private HashMap<Integer, ServiceUnitType>	mServicesMap;
	private ArrayList<ServiceUnitType>			mServicesList;
	private WorkingDays							mWorkingHours;
	private String								mCity;
	private String								mStreet;
	private String								mHouseNumber;
	private String								mPhoneNumber;
	private int 								mUnitTypeId;
	private ServiceUnitType						mUnitType;
	private LatLng								mLatLng;
	private String								mFullAddress;
	private float								mDistance	= NO_DISTANCE;
	/**
	 * Starts as the localized not-available text, read from app resources whenever an instance is
	 * created, including from a Parcel before the parcelled text replaces it.
	 */
	private String								mDistanceText = App.getContext().getString(R.string.post_office_distance_not_available_text);
	private ArrayList<AccessibilityItem>		mAccessibilityItems;
	private boolean								mIsFavorite;
	private ArrayList<TempHour>					mTempHours;
	private ArrayList<Message>					mMessages;
	private int									mQnomyWaitTimeCode;
	/**
	 * Null until setWaitLevel runs; the Parcel form stores that null as -1.
	 */
	private WaitLevel							mWaitLevel;
	private boolean								mIsMakeAppointment;
	private String								mGeneralMessageTitle;
	private String								mGeneralMessageDescription;

	public PostUnit(PostUnitSM p)
	{
		mMasadNumber = String.valueOf(p.mBranchNumber);
		mCallflowLocationId = p.mQnomyCode;
		mUnitName = p.mBranchName;
		mServicesIds = p.mServices;
		mWorkingHours = new WorkingDays(p.mHours);
		mAccessibilityItems = convertAccessibility(p.mAccessibilityList);
		mCity = p.mCity;
		// City and street are trimmed so that createFullAddress and search matching do not see
		// stray spaces.
		if (mCity != null) mCity = mCity.trim();
		mStreet = p.mStreet;
		if (mStreet != null) mStreet = mStreet.trim();
		// A house number of zero or less counts as absent and becomes an empty string, which
		// createFullAddress then leaves out.
		if (p.mHouse > 0) {
			mHouseNumber = String.valueOf(p.mHouse);
			mHouseNumber.trim();
		} else
			mHouseNumber = "";
		mPhoneNumber = p.mTelephone;
		mUnitTypeId = p.mBranchType;
		// A coordinate of exactly zero on either axis is read as missing, leaving mLatLng null so
		// no distance is computed for the unit.
		if (p.mLat != 0 && p.mLong != 0) mLatLng = new LatLng(p.mLat, p.mLong);
		// Must follow the city, street and house assignments above, since the address is built
		// from them.
		mFullAddress = createFullAddress();
		mTempHours = convertTempHour(p.mTempHours);
		mMessages = convertMessage(p.mMessages);
		mQnomyWaitTimeCode = p.mQnomyWaitTimeCode;
		mIsMakeAppointment = p.mIsMakeAppointment;
		mGeneralMessageTitle = p.mGeneralMessageTitle;
		mGeneralMessageDescription = p.mGeneralMessageDescription;
	}

	/**
	 * Limits are inclusive: 15 gives GREEN, 16 or 30 give YELLOW, 31 gives RED.
	 */
	private WaitLevel checkWaitTime(float waitTimeMinutes)
	{
		if (waitTimeMinutes <= 15) return WaitLevel.GREEN;

		if (waitTimeMinutes <= 30) return WaitLevel.YELLOW;

		return WaitLevel.RED;

	}

	/**
	 * Each of the three converters returns an empty list rather than null when the server sent
	 * none, so later loops over these lists need no null check.
	 */
	private ArrayList<AccessibilityItem> convertAccessibility(ArrayList<AccessibilityItemSM> serverItems)
	{
		ArrayList<AccessibilityItem> items = new ArrayList<>();
		if (serverItems != null) {
			for (AccessibilityItemSM serverItem : serverItems) {
				AccessibilityItem item = new AccessibilityItem();
				item.setTitle(serverItem.mTypeId);
				item.setDescription(serverItem.mValue);
				items.add(item);
			}
		}
		return items;
	}

	private ArrayList<Message> convertMessage(ArrayList<MessageSM> serverMessages)
	{
		ArrayList<Message> messages = new ArrayList<Message>();
		if (serverMessages != null) {
			for (MessageSM serverMessage : serverMessages) {
				Message message = new Message(serverMessage);
				messages.add(message);
			}
		}
		return messages;
	}

	private ArrayList<TempHour> convertTempHour(ArrayList<TempHourSM> serverTempHours)
	{
		ArrayList<TempHour> tempHours = new ArrayList<TempHour>();
		if (serverTempHours != null) {
			for (TempHourSM serverTempHour : serverTempHours) {
				TempHour tempHour = new TempHour(serverTempHour);
				tempHours.add(tempHour);
			}
		}
		return tempHours;
	}

	/**
	 * Picks the fullest form the present parts allow and needs a city for any of them; e.g. street
	 * "Main", house "5", city "Springfield" gives "Main 5, Springfield", without the house "Main,
	 * Springfield", without a street just "Springfield".
	 */
	private String createFullAddress()
	{
		if (TextUtils.isEmpty(mCity)) return "";

		if (TextUtils.isEmpty(mStreet)) return mCity;

		if (TextUtils.isEmpty(mHouseNumber)) return String.format("%1$s, %2$s", mStreet, mCity);

		return String.format("%1$s %2$s, %3$s", mStreet, mHouseNumber, mCity);
	}

	/**
	 * Orders units nearest first and puts units with no computed distance last; e.g. 500 against
	 * no distance returns -1, so the 500 unit leads, and two units without distance compare equal.
	 */
	public static class DistanceComparator implements Comparator<PostUnit>
	{

		@Override
		public int compare(PostUnit lhs, PostUnit rhs)
		{
			final float ldist = lhs.getDistance();
			final float rdist = rhs.getDistance();
			if (ldist == rdist) return 0;

			if (ldist == NO_DISTANCE) return 1;

			if (rdist == NO_DISTANCE) return -1;

			return ldist > rdist ? 1 : -1;
		}
	}

	public static PostUnit fromServerModel(PostUnitSM sm)
	{
		return new PostUnit(sm);
	}

	/**
	 * Returns the first temporary-hours entry whose valid date is today, or null when there is
	 * none.
	 */
	private TempHour getTodayTempHour()
	{
		if (mTempHours != null) {
			for (TempHour th : mTempHours) {
				if (DateTimeUtils.isToday(th.getValiddate())) return th;
			}
		}
		return null;
	}

	/**
	 * Every requested id must be among the unit's resolved services, and an empty request passes;
	 * ids the lookup table did not know were dropped by populateServicesMap and so never match.
	 */
	private boolean hasAllSelectedServices(ArrayList<Integer> services)
	{
		for (Integer service : services) {
			if (!mServicesMap.containsKey(service)) return false;
		}

		return true;
	}

	/**
	 * True when any single interval covers the current time; a null or empty list counts as
	 * closed.
	 */
	private boolean isInRangeOfWorkingHours(ArrayList<WorkingHours> hours)
	{
		if (hours != null) {
			for (WorkingHours dayHours : hours) {
				if (DateTimeUtils.isOpenNow(dayHours)) return true;
			}
		}
		return false;
	}

	private boolean matchWorkingHours(ArrayList<DateTimeUtils.DayOfWeek> days, String fromTime, String toTime)
	{
		// If the days, the from time or the to time is missing, the unit passes rather than fails.
		if (days == null || TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime)) return true;

		return mWorkingHours.isInRange(days, fromTime, toTime);
	}

	/**
	 * Location.distanceTo gives metres, so the value is divided by 1000 for display: 2000 m
	 * becomes 2.0 and uses the whole-number format, 1530 m becomes 1.53 and uses the one-decimal
	 * format.
	 */
	public void calcDistanceFromUser(Location userLocation)
	{
		if (mLatLng != null) {
			Location branchLocation = new Location("");
			branchLocation.setLatitude(mLatLng.latitude);
			branchLocation.setLongitude(mLatLng.longitude);
			this.mDistance = branchLocation.distanceTo(userLocation);
		}
		// Without coordinates the distance text stays "not available" unless a distance was set
		// earlier.
		if (mDistance != NO_DISTANCE) {
			double distanceInKilometer = mDistance / 1000;
			if (distanceInKilometer % 1 == 0) {
				mDistanceText = String.format(App.getContext().getString(R.string.post_office_distance_format_zero_after_decimal), distanceInKilometer);
			} else {
				mDistanceText = String.format(App.getContext().getString(R.string.post_office_distance_format_one_after_decimal), distanceInKilometer);
			}
		}
	}

	public ArrayList<AccessibilityItem> getAccessibility()
	{
		return mAccessibilityItems;
	}

	public int getCallflowLocationId()
	{
		return mCallflowLocationId;
	}

	public String getCity()
	{
		return mCity;
	}

	public float getDistance()
	{
		return mDistance;
	}

	public String getDistanceText()
	{
		return mDistanceText;
	}

	public String getFullAddress()
	{
		return mFullAddress;
	}

	public String getGeneralMessageDescription()
	{
		return mGeneralMessageDescription;
	}

	public String getGeneralMessageTitle()
	{
		return mGeneralMessageTitle;
	}

	public String getHouseNumber()
	{
		return mHouseNumber;
	}

	public LatLng getLatLng()
	{
		return mLatLng;
	}

	public String getMasadNumber()
	{
		return mMasadNumber;
	}

	public ArrayList<Message> getMessages()
	{
		return mMessages;
	}

	/**
	 * @return opening hours of the branch, one string for each distinct set of
	 *         opening hours, in the following format:<br>
	 *         days | intervals<br>
	 *         Where days are the days of the week sharing these hours and
	 *         intervals are their time intervals, each separated by comma.
	 */
	public String[] getOpenHoursForDisplay()
	{
		// Two parallel lists: hoursGroups holds each distinct hours list, and daysGroups at the
		// same index holds the days sharing it.
		ArrayList<ArrayList<DateTimeUtils.DayOfWeek>> daysGroups = new ArrayList<>();
		ArrayList<ArrayList<WorkingHours>> hoursGroups = new ArrayList<>();

		for (DateTimeUtils.DayOfWeek dow : DateTimeUtils.DayOfWeek.values()) {
			ArrayList<WorkingHours> hours = mWorkingHours.getWeekdayHours(dow);
			if (hours != null && !hours.isEmpty()) {
				// indexOf compares by list equality, so days merge only when their interval lists
				// are equal element by element and in the same order; e.g. Sunday to Thursday with
				// one shared interval plus a shorter Friday yield two groups.
				int index = hoursGroups.indexOf(hours);
				if (index != -1) {
					daysGroups.get(index).add(dow);
				} else {
					hoursGroups.add(hours);
					ArrayList<DateTimeUtils.DayOfWeek> daysGroup = new ArrayList<>();
					daysGroup.add(dow);
					daysGroups.add(daysGroup);
				}
			}
		}

		App.logEvent("in Branch: " + this.mUnitName + " there are " + hoursGroups.size() + " \"types\" of opening hours");

		String[] result = new String[hoursGroups.size()];
		for (int i = 0; i < result.length; i++) {
			StringBuilder sb = new StringBuilder();
			ArrayList<DateTimeUtils.DayOfWeek> daysGroup = daysGroups.get(i);
			for (int j = 0; j < daysGroup.size(); j++) {
				sb.append(DateTimeUtils.getDayLetter(daysGroup.get(j)));
				sb.append(", ");
			}
			// Drops the trailing separator; each group has at least one day and, by the check
			// above, at least one interval, so there is always one to drop.
			sb.setLength(sb.length() - 2);
			sb.append(" | ");
			ArrayList<WorkingHours> hours = hoursGroups.get(i);
			for (int j = 0; j < hours.size(); j++) {
				sb.append(hours.get(j).toString());
				sb.append(", ");
			}
			sb.setLength(sb.length() - 2);
			result[i] = sb.toString();
		}
		return result;
	}

	public String getPhoneNumber()
	{
		return mPhoneNumber;
	}

	public int getQnomyWaitTimeCode()
	{
		return mQnomyWaitTimeCode;
	}

	public ArrayList<ServiceUnitType> getServices()
	{
		return mServicesList;
	}

	public String getStreet()
	{
		return mStreet;
	}

	public String getUnitName()
	{
		return mUnitName;
	}

	public ServiceUnitType getUnitType()
	{
		return mUnitType;
	}

	public int getUnitTypeId()
	{
		return mUnitTypeId;
	}

	public WaitLevel getWaitLevel()
	{
		return mWaitLevel;
	}

	public WorkingDays getWorkingHours()
	{
		return mWorkingHours;
	}

	public boolean hasService(int service)
	{
		return mServicesMap.containsKey(service);
	}

	public boolean isFavorite()
	{
		return mIsFavorite;
	}

	public boolean isMakeAppointment()
	{
		return mIsMakeAppointment;
	}

	public boolean isOpen()
	{
		// Temporary hours for today override the weekly schedule entirely, and a temporary entry
		// with all four times null means closed the whole day.
		TempHour todayTempHour = getTodayTempHour();
		if (todayTempHour != null) {
			// if there is at least one temporary hour on today
			if ((todayTempHour.getOpenhour1() != null || todayTempHour.getClosehour1() != null || todayTempHour.getOpenhour2() != null || todayTempHour
					.getClosehour2() != null)) {
				// if there is at least one temporary workingHours on today
				return isInRangeOfWorkingHours(todayTempHour.getWorkingHours());
			} else {
				// if the unit is closed the whole day
				return false;
			}
		} else {
			// if there is no temporary opening hours on today
			ArrayList<WorkingHours> workingHours = mWorkingHours.getTodayOpenHours(DateTimeUtils.getCurrentDayOfWeek());
			if (workingHours != null) {
				// if there is at least one workingHours on today
				return isInRangeOfWorkingHours(workingHours);
			} else {
				// if there is no workingHours on today - unit is closed the whole day
				return false;
			}
		}
	}

	public boolean matchFilterConstraint(PostUnitFilterConstraint constraint)
	{
		//check if the search constrain string has match in unit name, city or branch number
		final String searchText = constraint.getSearchText();
		boolean nameFilter = true;
		if (!TextUtils.isEmpty(searchText)) {
			nameFilter = false;
			// Passes when the text occurs, case-sensitively, in the name, the city or the branch
			// number; empty or null fields never match.
			if (!(TextUtils.isEmpty(mUnitName) || !mUnitName.contains(searchText)) || !(TextUtils.isEmpty(mCity) || !mCity.contains(searchText))
					|| !(TextUtils.isEmpty(mMasadNumber) || !mMasadNumber.contains(searchText))) nameFilter = true;
		}

		//check if the filtered services are matches the services of the PostUnit
		boolean serviceFilter = true;
		if (constraint.getIncludedTypes() != null) {
			// The keys of this map are service ids, and the unit must offer all of them.
			if (!hasAllSelectedServices(new ArrayList<>(constraint.getIncludedTypes().keySet()))) serviceFilter = false;
		}

		//check if the unit type of the PostUnit is among the filtered unit types
		boolean typeFilter = true;
		if (constraint.getExcludedTypes() != null) {
			// The unit passes only when its own type id is a key of this map.
			if (!constraint.getExcludedTypes().containsKey(mUnitTypeId)) typeFilter = false;
		}

		//check if the filtered TODAY OPENING HOURS are matches the working hours of the PostUnit
		boolean hoursFilter = true;
		if (constraint.hasDaysOrHours()) {
			if (!matchWorkingHours(constraint.getDays(), constraint.getFromTime(), constraint.getToTime())) hoursFilter = false;
		}

		return (nameFilter && serviceFilter && typeFilter && hoursFilter);
	}

	/**
	 * Resolves the raw service ids against a lookup table, keeping only known ids; duplicate ids
	 * collapse into one entry, and the list follows the map's iteration order rather than the
	 * server's. Must run before hasService, getServices or matchFilterConstraint.
	 */
	public void populateServicesMap(HashMap<Integer, ServiceUnitType> serviceTypes)
	{
		mServicesMap = new HashMap<>();
		for (Integer service : mServicesIds) {
			if (serviceTypes.containsKey(service)) mServicesMap.put(service, serviceTypes.get(service));
		}
		mServicesList = new ArrayList<>(mServicesMap.values());
	}

	public void populateUnitType(HashMap<Integer, ServiceUnitType> unitsType)
	{
		// Leaves mUnitType null when the table has no entry for the type id.
		mUnitType = unitsType.get(mUnitTypeId);
	}

	public void setCallflowLocationId(int callflowLocationId)
	{
		this.mCallflowLocationId = callflowLocationId;
	}

	public void setCity(String city)
	{
		this.mCity = city;
	}

	public void setFavorite(boolean isFavorite)
	{
		this.mIsFavorite = isFavorite;
	}

	public void setGeneralMessageDescription(String generalMessageDescription)
	{
		this.mGeneralMessageDescription = generalMessageDescription;
	}

	public void setGeneralMessageTitle(String generalMessageTitle)
	{
		this.mGeneralMessageTitle = generalMessageTitle;
	}

	public void setIsMakeAppointment(boolean isMakeAppointment)
	{
		this.mIsMakeAppointment = isMakeAppointment;
	}

	public void setMasadNumber(String masadNumber)
	{
		this.mMasadNumber = masadNumber;
	}

	public void setStreet(String street)
	{
		this.mStreet = street;
	}

	/**
	 * Links each message to every temporary-hours entry carrying its id, building one dated entry
	 * per match; a missing or unparsable valid date gives empty day and date strings.
	 */
	public void setTempHourToMessage()
	{
		for (Message message : mMessages) {
			ArrayList<MessageDate> dates = new ArrayList<>();

			for (TempHour tempHour : mTempHours) {
				if (message.getId() == tempHour.getMessageid()) {
					MessageDate date = new MessageDate();
					date.setWorkingHours(tempHour.getWorkingHours());
					Date convertedDate = tempHour.getValiddate() != null ? DateTimeUtils.parseDateTime(tempHour.getValiddate()) : null;
					date.setDayWeek(convertedDate != null ? DateTimeUtils.getDayLetterOfDate(convertedDate) : "");
					date.setDate(convertedDate != null ? DateTimeUtils.formatDate(convertedDate, "dd/MM/yyyy") : "");
					dates.add(date);
				}
			}
			message.setMessageDates(dates);
		}
	}

	public void setUnitName(String unitName)
	{
		this.mUnitName = unitName;
	}

	public void setWaitLevel(int waitTimeCode)
	{
		// The division by 60 happens on ints before the float conversion, so the remainder is
		// dropped: 899 gives 14 and GREEN, 1850 gives 30 and YELLOW, 1860 gives 31 and RED; zero
		// or negative codes give GREEN.
		float minutes = waitTimeCode / 60;
		mWaitLevel = minutes == 0 ? WaitLevel.GREEN : checkWaitTime(minutes);
	}

	public void setWorkingHours(WorkingDays workingHours)
	{
		this.mWorkingHours = workingHours;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here must match the Parcel constructor exactly; adding or moving a field
		// means changing both.
		dest.writeString(this.mMasadNumber);
		dest.writeInt(this.mCallflowLocationId);
		dest.writeString(this.mUnitName);
		// The map goes through Java serialization, which is why ServiceUnitType also implements
		// Serializable.
		dest.writeSerializable(this.mServicesMap);
		dest.writeTypedList(mServicesList);
		dest.writeList(this.mServicesIds);
		dest.writeParcelable(this.mWorkingHours, flags);
		dest.writeString(this.mCity);
		dest.writeString(this.mStreet);
		dest.writeString(this.mHouseNumber);
		dest.writeString(this.mPhoneNumber);
		dest.writeInt(this.mUnitTypeId);
		dest.writeParcelable(this.mUnitType, flags);
		dest.writeParcelable(this.mLatLng, flags);
		dest.writeString(this.mFullAddress);
		dest.writeFloat(this.mDistance);
		dest.writeString(this.mDistanceText);
		dest.writeTypedList(mAccessibilityItems);
		dest.writeByte(this.mIsFavorite ? (byte) 1 : (byte) 0);
		dest.writeTypedList(mTempHours);
		dest.writeTypedList(mMessages);
		dest.writeInt(this.mQnomyWaitTimeCode);
		// Stored as its ordinal, with -1 for null, so reordering the WaitLevel constants changes
		// what stored values mean.
		dest.writeInt(this.mWaitLevel == null ? -1 : this.mWaitLevel.ordinal());
		dest.writeByte(this.mIsMakeAppointment ? (byte) 1 : (byte) 0);
		dest.writeString(this.mGeneralMessageTitle);
		dest.writeString(this.mGeneralMessageDescription);
	}

	/**
	 * Rebuilds a unit in the write order above; no server model or lookup tables are needed, since
	 * the resolved services and unit type travel inside the Parcel.
	 */
	protected PostUnit(Parcel in)
	{
		this.mMasadNumber = in.readString();
		this.mCallflowLocationId = in.readInt();
		this.mUnitName = in.readString();
		this.mServicesMap = (HashMap<Integer, ServiceUnitType>) in.readSerializable();
		this.mServicesList = in.createTypedArrayList(ServiceUnitType.CREATOR);
		this.mServicesIds = new ArrayList<Integer>();
		// readList fills an existing list, which is why an empty one is created first.
		in.readList(this.mServicesIds, Integer.class.getClassLoader());
		this.mWorkingHours = in.readParcelable(WorkingDays.class.getClassLoader());
		this.mCity = in.readString();
		this.mStreet = in.readString();
		this.mHouseNumber = in.readString();
		this.mPhoneNumber = in.readString();
		this.mUnitTypeId = in.readInt();
		this.mUnitType = in.readParcelable(ServiceUnitType.class.getClassLoader());
		this.mLatLng = in.readParcelable(LatLng.class.getClassLoader());
		this.mFullAddress = in.readString();
		this.mDistance = in.readFloat();
		this.mDistanceText = in.readString();
		this.mAccessibilityItems = in.createTypedArrayList(AccessibilityItem.CREATOR);
		this.mIsFavorite = in.readByte() != 0;
		this.mTempHours = in.createTypedArrayList(TempHour.CREATOR);
		this.mMessages = in.createTypedArrayList(Message.CREATOR);
		this.mQnomyWaitTimeCode = in.readInt();
		int tmpMWaitLevel = in.readInt();
		this.mWaitLevel = tmpMWaitLevel == -1 ? null : WaitLevel.values()[tmpMWaitLevel];
		this.mIsMakeAppointment = in.readByte() != 0;
		this.mGeneralMessageTitle = in.readString();
		this.mGeneralMessageDescription = in.readString();
	}

	public static final Creator<PostUnit> CREATOR = new Creator<PostUnit>()
	{
		@Override
		public PostUnit createFromParcel(Parcel source)
		{
			return new PostUnit(source);
		}

		@Override
		public PostUnit[] newArray(int size)
		{
			return new PostUnit[size];
		}
	};
}
