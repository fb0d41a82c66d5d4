/*
 * Builds every ApiRequest the app sends, with one factory method per server call. Each method
 * picks the URL from ApiUrls, the HTTP method, the body, the type the reply is parsed into, the
 * operation reported back and the tag, and ties them to the requester and screen. Calls whose
 * query is built from the input send no body, while the POST calls send the input itself as JSON.
 */
package app.postal.endpoints;

import app.network.ApiRequest;
import app.module.loader.BaseLoader;
import app.screens.ScreenFactory.Screen;

import com.android.volley.Request.Method;
import com.dortavo.dortavo.app.auth.LoginCredentials;
import com.dortavo.dortavo.app.auth.TokenResponse;
import com.dortavo.dortavo.app.network.server_models.AddressInputSM;
import com.dortavo.dortavo.app.network.server_models.AddressSM;
import com.dortavo.dortavo.app.network.server_models.CitiesInputSM;
import com.dortavo.dortavo.app.network.server_models.CitiesSM;
import com.dortavo.dortavo.app.network.server_models.CurrencyRatesDataSM;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.network.server_models.DeliverySM;
import com.dortavo.dortavo.app.network.server_models.LastVersionResponseSM;
import com.dortavo.dortavo.app.network.server_models.PostUnitSMResponse;
import com.dortavo.dortavo.app.network.server_models.ServicesResponseSM;
import com.dortavo.dortavo.app.network.server_models.StreetsInputSM;
import com.dortavo.dortavo.app.network.server_models.StreetsSM;
import com.dortavo.dortavo.app.network.server_models.UnitTypeResponseSM;
import com.dortavo.dortavo.app.network.server_models.WaitTimeSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.AppointmentCancelInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.AppointmentCancelSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.AppointmentSetInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.AppointmentSetSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationGetServicesInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationGetServicesSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationSearchInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationSearchSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.OrganizationIdentifyInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.OrganizationIdentifySM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.PositionSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.SearchAvailableDatesInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.SearchAvailableDatesSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.SearchAvailableSlotsInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.SearchAvailableSlotsSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.ServiceGetInfoInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.ServiceGetInfoSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserCreateAnonymousInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserCreateAnonymousSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserGetInfoSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserSignOutInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserSignOutSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.VisitsSM;
import com.dortavo.dortavo.app.network.server_models.ZipInputSM;
import com.dortavo.dortavo.app.network.server_models.ZipSM;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Builds the request of each operation: URL from ApiUrls, method, body and response type. Inputs of
 * the api host go as a JSON body (POST); Central API inputs are already in the query (GET). The tag
 * given back with the result is the last extra argument, else the input model.
 */
public class RequestFactory {

    /**
     * Used only to turn a position into the JSON text that goes into a query parameter.
     */
    private static final Gson GSON = new Gson();

    /**
     * The position parameter is the position as JSON; a missing one is sent as "null".
     */
    private static String position(PositionSM position) {
        return GSON.toJson(position);
    }

    /**
     * No body and a null tag; the reply is read into LastVersionResponseSM.
     */
    public static ApiRequest<LastVersionResponseSM> createVersionRequest(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getVersionUrl(), null, LastVersionResponseSM.class,
                ApiOperation.VERSION, requester, screen, null);
    }

    /**
     * The credentials are both the JSON body and the tag, so whoever receives the AUTH result gets
     * back the same credentials object that was sent.
     */
    public static ApiRequest<TokenResponse> createRequest(BaseLoader requester, Screen screen, LoginCredentials credentials) {
        return new ApiRequest<>(Method.POST, ApiUrls.getAuthTokenUrl(), credentials, TokenResponse.class,
                ApiOperation.AUTH, requester, screen, credentials);
    }

    /**
     * Reports BANNER_NOTIFICATIONS like the two requests below, but only this one carries a tag:
     * the banner id, which is also passed to the URL builder. The reply is read as a list of
     * strings through StringListToken, since a class literal cannot carry the element type.
     */
    public static ApiRequest<ArrayList<String>> createRequest(BaseLoader requester, Screen screen, int bannerId) {
        return new ApiRequest<>(Method.GET, ApiUrls.getModiinApiUrl(bannerId), null, new StringListToken().getType(),
                ApiOperation.BANNER_NOTIFICATIONS, requester, screen, bannerId);
    }

    /**
     * Same operation and reply type as the banner-id call, but with a null tag and a different
     * URL, so a receiver telling the two apart has only the tag and the screen to go by.
     */
    public static ApiRequest<ArrayList<String>> createRequest(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getModiinBannerNotificationsUrl(), null, new StringListToken().getType(),
                ApiOperation.BANNER_NOTIFICATIONS, requester, screen, null);
    }

    /**
     * Named separately because its parameters match the call above. It has the same operation,
     * list reply and null tag, but a different URL.
     */
    public static ApiRequest<ArrayList<String>> createDismissedRequest(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getBannerNotificationsUrl(), null, new StringListToken().getType(),
                ApiOperation.BANNER_NOTIFICATIONS, requester, screen, null);
    }

    /**
     * Currency rates, fetched with no input and a null tag.
     */
    public static ApiRequest<CurrencyRatesDataSM> createCurrenciesRequest(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getCurrencyUrl(), null, CurrencyRatesDataSM.class,
                ApiOperation.CURRENCIES, requester, screen, null);
    }

    /**
     * The zip input goes as the JSON body and comes back as the tag, reported as SEARCH_ADDRESS
     * from the search-address URL. searchZip below pairs the search-zip URL with an address input
     * instead.
     */
    public static ApiRequest<ZipSM> createZipSearchRequest(BaseLoader requester, Screen screen, ZipInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getSearchAddressUrl(), input, ZipSM.class,
                ApiOperation.SEARCH_ADDRESS, requester, screen, input);
    }

    /**
     * The mirror of the call above: an address input to the search-zip URL, reported as
     * SEARCH_ZIP, with the input as both body and tag.
     */
    public static ApiRequest<AddressSM> searchZip(BaseLoader requester, Screen screen, AddressInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getSearchZipUrl(), input, AddressSM.class,
                ApiOperation.SEARCH_ZIP, requester, screen, input);
    }

    /**
     * The create overloads are chosen by input type; here the cities input goes as both body and
     * tag.
     */
    public static ApiRequest<CitiesSM> create(BaseLoader requester, Screen screen, CitiesInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getCitiesUrl(), input, CitiesSM.class,
                ApiOperation.CITIES, requester, screen, input);
    }

    /**
     * The street-names input is sent as the body and returned as the tag.
     */
    public static ApiRequest<StreetsSM> create(BaseLoader requester, Screen screen, StreetsInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getStreetNamesUrl(), input, StreetsSM.class,
                ApiOperation.STREET_NAMES, requester, screen, input);
    }

    /**
     * Same URL, body and reply type as createDeliveryStatusesRequest; only the operation differs
     * (DELIVERY here), so a receiver can handle the two replies differently.
     */
    public static ApiRequest<DeliverySM> createRequest(BaseLoader requester, Screen screen, DeliveryInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getDeliveryStatusesUrl(), input, DeliverySM.class,
                ApiOperation.DELIVERY, requester, screen, input);
    }

    public static ApiRequest<DeliverySM> createDeliveryStatusesRequest(BaseLoader requester, Screen screen, DeliveryInputSM input) {
        return new ApiRequest<>(Method.POST, ApiUrls.getDeliveryStatusesUrl(), input, DeliverySM.class,
                ApiOperation.DELIVERY_STATUSES, requester, screen, input);
    }

    /**
     * Each search field of the input is handed to the URL builder, with the position as its JSON
     * text. Nothing goes in the body, and the whole input comes back as the tag.
     */
    public static ApiRequest<LocationSearchSM> create(BaseLoader requester, Screen screen, LocationSearchInputSM input) {
        String url = ApiUrls.getLocationSearchUrl(input.currentPage, input.isFavorite, input.orderBy,
                position(input.position), input.resultsInPage, input.serviceTypeId, input.searchPhrase);
        return new ApiRequest<>(Method.GET, url, null, LocationSearchSM.class,
                ApiOperation.LOCATION_SEARCH, requester, screen, input);
    }

    /**
     * Only the input's position reaches the URL; the input is the tag.
     */
    public static ApiRequest<UserCreateAnonymousSM> create(BaseLoader requester, Screen screen, UserCreateAnonymousInputSM input) {
        return new ApiRequest<>(Method.GET, ApiUrls.getCreateAnonymousUserUrl(position(input.position)), null,
                UserCreateAnonymousSM.class, ApiOperation.USER_CREATE_ANONYMOUS, requester, screen, input);
    }

    /**
     * Named apart from create(requester, screen), which has the same parameters and fetches future
     * visits.
     */
    public static ApiRequest<UserGetInfoSM> createNoInput(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getUserInfoUrl(), null, UserGetInfoSM.class,
                ApiOperation.USER_GET_INFO, requester, screen, null);
    }

    /**
     * Reported as VISIT_GET_FUTURE, with a null tag.
     */
    public static ApiRequest<VisitsSM> create(BaseLoader requester, Screen screen) {
        return new ApiRequest<>(Method.GET, ApiUrls.getFutureVisitUrl(), null, VisitsSM.class,
                ApiOperation.VISIT_GET_FUTURE, requester, screen, null);
    }

    /**
     * The position and visit id go into the URL, and the input is the tag, so the receiver gets
     * back the visit id the result belongs to.
     */
    public static ApiRequest<AppointmentCancelSM> createRequest(BaseLoader requester, Screen screen, AppointmentCancelInputSM input) {
        return new ApiRequest<>(Method.GET, ApiUrls.getCancelAppointmentUrl(position(input.position), input.visitId), null,
                AppointmentCancelSM.class, ApiOperation.APPOINTMENT_CANCEL, requester, screen, input);
    }

    /**
     * Only the position is sent; the tag is whatever the caller passes, not the input.
     */
    public static ApiRequest<UserSignOutSM> create(BaseLoader requester, Screen screen, UserSignOutInputSM input, Object tag) {
        return new ApiRequest<>(Method.GET, ApiUrls.getUserSignOutUrl(position(input.position)), null,
                UserSignOutSM.class, ApiOperation.USER_SIGN_OUT, requester, screen, tag);
    }

    /**
     * The tag is the service id: the dates that come back are tagged with it.
     */
    public static ApiRequest<SearchAvailableDatesSM> create(BaseLoader requester, Screen screen, SearchAvailableDatesInputSM input) {
        // Max results, service id and start date go into the URL; no other input field is sent.
        return new ApiRequest<>(Method.GET, ApiUrls.getAvailableDatesUrl(input.maxResults, input.serviceId, input.startDate), null,
                SearchAvailableDatesSM.class, ApiOperation.SEARCH_AVAILABLE_DATES, requester, screen, input.serviceId);
    }

    public static ApiRequest<SearchAvailableSlotsSM> create(BaseLoader requester, Screen screen, SearchAvailableSlotsInputSM input, Object tag) {
        // Service id, calendar id and day part go into the URL, and the caller's tag is passed
        // through unchanged.
        return new ApiRequest<>(Method.GET, ApiUrls.getAvailableSlotsUrl(input.serviceId, input.calendarId, input.dayPart), null,
                SearchAvailableSlotsSM.class, ApiOperation.SEARCH_AVAILABLE_SLOTS, requester, screen, tag);
    }

    /**
     * The given operation (ORGANIZATION_IDENTIFY or PHONE_NUMBER_IDENTIFY) is the one reported back;
     * the tag is the identified value.
     */
    public static ApiRequest<OrganizationIdentifySM> create(BaseLoader requester, Screen screen, OrganizationIdentifyInputSM input, ApiOperation operation) {
        // Only the identified value and the proceedAnyway flag go into the URL.
        return new ApiRequest<>(Method.GET, ApiUrls.getOrganizationIdentifyUrl(input.identificationValue, input.proceedAnyway), null,
                OrganizationIdentifySM.class, operation, requester, screen, input.identificationValue);
    }

    public static ApiRequest<AppointmentSetSM> create(BaseLoader requester, Screen screen, AppointmentSetInputSM input, Object tag) {
        // Service id, date, time and the position JSON make up the query; the caller supplies the
        // tag.
        String url = ApiUrls.getSetAppointmentUrl(input.serviceId, input.appointmentDate, input.appointmentTime, position(input.position));
        return new ApiRequest<>(Method.GET, url, null, AppointmentSetSM.class,
                ApiOperation.APPOINTMENT_SET, requester, screen, tag);
    }

    public static ApiRequest<ServiceGetInfoSM> create(BaseLoader requester, Screen screen, ServiceGetInfoInputSM input) {
        // The position and service id go into the URL; the input is the tag.
        return new ApiRequest<>(Method.GET, ApiUrls.getServiceInfoUrl(position(input.position), input.serviceId), null,
                ServiceGetInfoSM.class, ApiOperation.SERVICE_GET_INFO, requester, screen, input);
    }

    public static ApiRequest<LocationGetServicesSM> create(BaseLoader requester, Screen screen, LocationGetServicesInputSM input) {
        // The paging, filter, order and location fields go into the URL. Unlike the location
        // search, no position or search phrase is sent.
        String url = ApiUrls.getLocationServicesUrl(input.currentPage, input.isFavorite, input.locationId, input.orderBy,
                input.resultsInPage, input.serviceTypeId);
        return new ApiRequest<>(Method.GET, url, null, LocationGetServicesSM.class,
                ApiOperation.LOCATION_GET_SERVICES, requester, screen, input);
    }

    /**
     * The id is not used in the URL; it only comes back as the tag of the POST_UNITS_SEARCH
     * result.
     */
    public static ApiRequest<PostUnitSMResponse> postUnitsRequest(BaseLoader requester, Screen screen, int id) {
        return new ApiRequest<>(Method.GET, ApiUrls.getBranchesUrl(), null, PostUnitSMResponse.class,
                ApiOperation.POST_UNITS_SEARCH, requester, screen, id);
    }

    public static ApiRequest<ServicesResponseSM> servicesRequest(BaseLoader requester, Screen screen, int id) {
        // As above, the id is only the tag and the URL is fixed.
        return new ApiRequest<>(Method.GET, ApiUrls.getServicesUrl(), null, ServicesResponseSM.class,
                ApiOperation.SERVICES, requester, screen, id);
    }

    public static ApiRequest<UnitTypeResponseSM> unitTypesRequest(BaseLoader requester, Screen screen, int id) {
        // The id is only the tag. The reply from the services-list URL is read as
        // UnitTypeResponseSM and reported as UNIT_TYPES.
        return new ApiRequest<>(Method.GET, ApiUrls.getServicesListUrl(), null, UnitTypeResponseSM.class,
                ApiOperation.UNIT_TYPES, requester, screen, id);
    }

    public static ApiRequest<WaitTimeSM> waitTimesRequest(BaseLoader requester, Screen screen) {
        // Wait times, with no input and a null tag.
        return new ApiRequest<>(Method.GET, ApiUrls.getWaitTimeUrl(), null, WaitTimeSM.class,
                ApiOperation.WAIT_TIME, requester, screen, null);
    }
}
