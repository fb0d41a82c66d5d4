/*
 * Builds the request URLs for the app's web services from three fixed base addresses and a few
 * complete fixed addresses. Methods without parameters just join a base and a path. Methods with
 * parameters fill a String.format template in argument order, passing every value through encode
 * so that spaces and reserved characters cannot break the query string; ints and booleans are
 * turned into text first. The class holds no mutable state, and every member is static.
 */
package app.postal.endpoints;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiUrls {

  private static final String centralBaseUrl = "https://queue-api.example/CentralAPI/";
  private static final String siteBaseUrl = "https://www.mailcarrier.example/";
  private static final String apiBaseUrl = "https://api.mailcarrier.example/";
  public static final String waitTimeUrl = "https://ngw.mailcarrier.example:1457/DisplayWaitingTimeAPI/api/Service/GetServicesTimes";
  /**
   * Sent as the organizationId query value by getLocationSearchUrl and getOrganizationIdentifyUrl
   * rather than being supplied by callers.
   */
  public static final int organizationId = 11;

  public static String getLocationSearchUrl(
    int currentPage,
    boolean isFavorite,
    String orderBy,
    String position,
    int resultsInPage,
    int serviceTypeId,
    String searchPhrase)  {

    // TextUtils.isEmpty is true for both null and "", so in either case the searchPhrase parameter
    // is left out instead of being sent empty, and encode never receives a null phrase here.
    if (TextUtils.isEmpty(searchPhrase)) {
      // Values fill the placeholders in argument order; for example currentPage 2 and isFavorite
      // false give "currentPage=2&isFavorite=false". src is fixed to mvws, between serviceTypeId
      // and position.
      return String.format(centralBaseUrl + "LocationSearch?currentPage=%s&isFavorite=%s&orderBy=%s&organizationId=%s&resultsInPage=%s&serviceTypeId=%s&src=mvws&position=%s",
        encodeInt(currentPage),
        encodeBoolean(isFavorite),
        encode(orderBy),
        encodeInt(organizationId),
        encodeInt(resultsInPage),
        encodeInt(serviceTypeId),
        encode(position));
    }
     else {
      return String.format(centralBaseUrl + "LocationSearch?currentPage=%s&isFavorite=%s&orderBy=%s&organizationId=%s&resultsInPage=%s&serviceTypeId=%s&src=mvws&position=%s&searchPhrase=%s",
        encodeInt(currentPage),
        encodeBoolean(isFavorite),
        encode(orderBy),
        encodeInt(organizationId),
        encodeInt(resultsInPage),
        encodeInt(serviceTypeId),
        encode(position),
        encode(searchPhrase));
    }
  }

  public static String getUserSignOutUrl(String position) {
    // deviceRegId is sent with an empty value in this method; only position comes from the caller.
    return String.format(centralBaseUrl + "UserSignOut?deviceRegId=&position=%s", encode(position));
  }

  public static String getModiinBannerNotificationsUrl() {
    return siteBaseUrl + "modiin.nsf/getBannerNotifications?OpenAgent&action=getBannerNotifications";
  }

  public static String getCitiesUrl() {
    return apiBaseUrl + "zip/GetCities";
  }

  public static String getBannerNotificationsUrl() {
    return "https://services.mailcarrier.example/postcurrency.nsf/getBannerNotifications?OpenAgent=&action=getBannerNotifications";
  }

  public static String getVersionUrl() {
    return siteBaseUrl + "mobileapps.nsf/getmobileversions?openagent";
  }

  public static String getBranchesUrl() {
    return apiBaseUrl + "branches/GetBranchesJSON";
  }

  public static String getServicesUrl() {
    return apiBaseUrl + "branches/GetServices";
  }

  public static String getStreetNamesUrl() {
    return apiBaseUrl + "zip/GetStreets";
  }

  public static String getDeliveryStatusesUrl() {
    return apiBaseUrl + "ItemTrace/GetItemTrace";
  }

  public static String getServicesListUrl() {
    return apiBaseUrl + "branches/GetServicesListApp";
  }

  public static String getUserInfoUrl() {
    return centralBaseUrl + "UserGetInfo";
  }

  public static String getFutureVisitUrl() {
    return centralBaseUrl + "VisitGetFuture";
  }

  public static String getWaitTimeUrl() {
    return waitTimeUrl;
  }

  public static String getSearchZipUrl() {
    return apiBaseUrl + "zip/SearchZip";
  }

  public static String getServiceInfoUrl(String position, int serviceId) {
    return String.format(centralBaseUrl + "ServiceGetInfo?position=%s&serviceId=%s", encode(position), encodeInt(serviceId));
  }

  // URL-encodes a query parameter as UTF-8; yields an empty string if the encoding is unavailable
  private static String encode(String parameter) {
    String encodedValue = "";
    try {
      // Uses form encoding: "a b&c" becomes "a+b%26c", so a value cannot add extra parameters or
      // split one.
      encodedValue = URLEncoder.encode(parameter, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return encodedValue;
  }

  private static String encodeInt(int number) {
    // Digits and a leading '-' need no escaping, so -42 comes out as "-42".
    return encode(String.valueOf(number));
  }

  private static String encodeBoolean(boolean value) {
    // Yields exactly "true" or "false".
    return encode(String.valueOf(value));
  }

  public static String getCurrencyUrl() {
    return "https://services.mailcarrier.example/postcurrency.nsf/CurrencyDynJSON_app";
  }

  public static String getAuthTokenUrl() {
    return apiBaseUrl + "auth/GetToken";
  }

  public static String getLocationServicesUrl(
    int currentPage,
    boolean isFavorite,
    int locationId,
    String orderBy,
    int resultsInPage,
    int serviceTypeId) {

    // Unlike the location search, this query carries neither organizationId nor position.
    return String.format(centralBaseUrl + "LocationGetServices?currentPage=%s&isFavorite=%s&locationId=%s&orderBy=%s&resultsInPage=%s&serviceTypeId=%s",
      encodeInt(currentPage),
      encodeBoolean(isFavorite),
      encodeInt(locationId),
      encode(orderBy),
      encodeInt(resultsInPage),
      encodeInt(serviceTypeId));
  }

  public static String getCreateAnonymousUserUrl(String position) {
    return String.format(centralBaseUrl + "UserCreateAnonymous?position=%s", encode(position));
  }

  public static String getAvailableDatesUrl(
    int maxResults,
    int serviceId,
    Date startDate) {

    // A new formatter is built on each call. Locale.US keeps the digits ASCII on any device, and
    // the default time zone decides the day, so the result can differ from the UTC day near
    // midnight. The zero-padded year-month-day text holds only digits and '-', which encode leaves
    // unchanged.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String date = simpleDateFormat.format(startDate);

    return String.format(centralBaseUrl + "SearchAvailableDates?maxResults=%s&serviceId=%s&startDate=%s",
      encodeInt(maxResults),
      encodeInt(serviceId),
      encode(date));
  }

  public static String getAvailableSlotsUrl(
    int serviceId,
    int calendarId,
    int dayPart) {

    return String.format(centralBaseUrl + "SearchAvailableSlots?serviceId=%s&calendarId=%s&dayPart=%s",
      encodeInt(serviceId),
      encodeInt(calendarId),
      encodeInt(dayPart));
  }

  public static String getOrganizationIdentifyUrl(
    String identificationValue,
    boolean proceedAnyway) {

    // The fixed organizationId sits between the two values the caller supplies.
    return String.format(centralBaseUrl + "OrganizationIdentify?identificationValue=%s&organizationId=%s&proceedAnyway=%s",
      encode(identificationValue),
      encodeInt(organizationId),
      encodeBoolean(proceedAnyway));
  }

  public static String getSetAppointmentUrl(
    int serviceId,
    String appointmentDate,
    String appointmentTime,
    String position) {

    // This query's first parameter is spelled ServiceId with a capital S. The appointment date and
    // time are sent exactly as the caller formatted them, changed only by encoding.
    return String.format(centralBaseUrl + "AppointmentSet?ServiceId=%s&appointmentDate=%s&appointmentTime=%s&position=%s",
      encodeInt(serviceId),
      encode(appointmentDate),
      encode(appointmentTime),
      encode(position));
  }

  public static String getCancelAppointmentUrl(String position, int visitId) {
    return String.format(centralBaseUrl + "AppointmentCancel?position=%s&visitId=%s", encode(position), encodeInt(visitId));
  }

  public static String getSearchAddressUrl() {
    return apiBaseUrl + "zip/SearchAddress";
  }

  public static String getModiinApiUrl(int masadNum) {
    // %1$s names the first argument explicitly; with a single argument this is the same as %s.
    return String.format(siteBaseUrl + "Mobileapps.nsf/ModiinApi_v2?OpenAgent&action=getBannerNotifications&MasadNum=%1$s",
      encodeInt(masadNum));
  }
}
