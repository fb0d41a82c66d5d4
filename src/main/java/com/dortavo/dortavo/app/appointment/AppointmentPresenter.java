/*
 * Builds the appointment-screen API requests and adds them to the shared ApiRequestQueue; their
 * answers come back through onResponse or onError, which switch on the ApiOperation and forward
 * the outcome to the owning CalendarPresenter. Both callbacks first check isActive(), and any
 * operation they do not list goes to handleDefault unchanged. Each branch casts the response and
 * the tag to the types that operation expects: Integer for dates, AvailableDate for slots, String
 * for identify and sign-out, and AppointmentDraft for a booking. setAppointment keeps the key and
 * time of the last booking it sent, and uses them to drop quick repeats.
 */
package com.dortavo.dortavo.app.appointment;

import android.location.Location;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Appointment;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableDate;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableTimeSlot;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;
import com.dortavo.dortavo.app.util.LocationUtils;

import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;

import java.util.ArrayList;

/**
 * Turns appointment API responses and errors into calls on the CalendarPresenter returned by
 * getPresenter(); the request methods below only build and queue requests.
 */
public class AppointmentPresenter extends BaseLoader {

	private static final String LOG_TAG = "f";

	interface AppointmentCallback {
	}

	private String lastAppointmentKey;
	private long lastAppointmentTime;

	protected AppointmentPresenter(DataProviderModule module) {
		super(module);
	}

	@Override
	public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
		// While inactive, the answer is dropped without any presenter call, so a loading indicator
		// shown for the request is not hidden here.
		if (!isActive()) {
			return;
		}
		switch (operation) {
			case SERVICE_GET_INFO:
				PostOfficeService postOfficeService = PostOfficeService.fromInfoServerModel(
						((ZimoonTorimServerModels.ServiceGetInfoSM)response).Results);
				getPresenter().onServiceUpdated(postOfficeService);
				break;
			case SEARCH_AVAILABLE_DATES:
				ZimoonTorimServerModels.SearchAvailableDatesSM datesSM = (ZimoonTorimServerModels.SearchAvailableDatesSM)response;
				// The list starts empty, so a response with null Results still reaches
				// onDatesLoaded, as an empty list.
				ArrayList<AvailableDate> dates = new ArrayList<>();
				if (datesSM.Results != null) {
					for (ZimoonTorimServerModels.AvailableDatesResultSM sm : datesSM.Results) {
						AvailableDate availableDate = AvailableDate.fromServerModel(sm);
						// Every date from one response gets the same service id, taken from the
						// request tag.
						availableDate.setServiceId((Integer)tag);
						dates.add(availableDate);
					}
				}
				getPresenter().onDatesLoaded(dates);
				break;
			case SEARCH_AVAILABLE_SLOTS:
				final ZimoonTorimServerModels.SearchAvailableSlotsSM slotsSM = (ZimoonTorimServerModels.SearchAvailableSlotsSM)response;
				// A null slot list gets the same onHoursError treatment as a failed request in
				// onError.
				if (slotsSM.Results != null) {
					getPresenter().onHoursLoaded(AvailableTimeSlot.fromSM(slotsSM.Results), (AvailableDate)tag);
				} else {
					getPresenter().onHoursError((AvailableDate)tag);
				}
				break;
			case ORGANIZATION_IDENTIFY:
				final ZimoonTorimServerModels.OrganizationIdentifySM identifySM = (ZimoonTorimServerModels.OrganizationIdentifySM)response;
				// The && stops Results from being read when Success is false. Both flags must hold
				// for a number to count as identified.
				if (identifySM.Success && identifySM.Results.IsIdentified) {
					Crashlytics.log(LOG_TAG + " onResponseSuccess() ORGANIZATION_IDENTIFY " + toString());
					getPresenter().onPhoneIdentified((String)tag, true);
				} else {
					//not found logic
					getPresenter().onPhoneError();
				}
				break;
			case PHONE_NUMBER_IDENTIFY:
				final ZimoonTorimServerModels.OrganizationIdentifySM phoneIdentifySM = (ZimoonTorimServerModels.OrganizationIdentifySM)response;
				if (phoneIdentifySM.Success && phoneIdentifySM.Results.IsIdentified) {
					Crashlytics.log(LOG_TAG + " onResponseSuccess() ORGANIZATION_IDENTIFY " + toString());
					// false: after a number change nothing is booked, unlike after
					// ORGANIZATION_IDENTIFY.
					getPresenter().onPhoneIdentified((String)tag, false);
				} else {
					//not found logic
					getPresenter().onPhoneError();
				}
				break;
			case APPOINTMENT_SET:
				final ZimoonTorimServerModels.AppointmentSetSM appointmentSetSM = ((ZimoonTorimServerModels.AppointmentSetSM)response);

				if (appointmentSetSM.Success) {
					// The draft that was sent with the request is paired with the Appointment
					// built from the server's Results.
					getPresenter().onAppointmentSet((CalendarPresenter.AppointmentDraft)tag, new Appointment(appointmentSetSM.Results));
				} else {
					// A reply with Success false calls onSetAppointmentError, while a failed
					// request goes to onSetAppointmentFailure in onError, so the presenter can
					// tell the two apart.
					getPresenter().onSetAppointmentError();
				}
				break;
			case USER_SIGN_OUT:
				ZimoonTorimServerModels.UserSignOutSM sm = (ZimoonTorimServerModels.UserSignOutSM)response;
				// Only a successful sign-out moves to the new number, which is read from the
				// String tag. A refusal just clears the loading state.
				if (sm.Success) {
					getPresenter().onPhoneNumberChanged((String)tag);
				} else {
					getPresenter().hideLoading();
				}
				break;
			default:
				handleDefault(screen, operation, response, tag);
		}
	}

	public void signOut(final String phoneNumber) {
		final ZimoonTorimServerModels.UserSignOutInputSM sm = new ZimoonTorimServerModels.UserSignOutInputSM();

		// The position is sent only when a last known location exists; otherwise sm.position keeps
		// its initial value.
		final Location lastKnownLocation = LocationUtils.getLastKnownLocation();
		if (lastKnownLocation != null) {
			sm.position = ZimoonTorimServerModels.PositionSM.fromLocation(lastKnownLocation);
		}

		ApiRequest<ZimoonTorimServerModels.UserSignOutSM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm, phoneNumber);
		ApiRequestQueue.getInstance().add(request);
	}

	/**
	 * The module must be a CalendarPresenter, or every call on it throws.
	 */
	protected CalendarPresenter getPresenter() {
		return (CalendarPresenter)getOwner();
	}

	@Override
	public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
		if (!isActive()) {
			return;
		}
		// Apart from the default case, each branch makes exactly one presenter call, so every
		// failed request ends the matching loading or error state.
		switch (operation) {

			case SERVICE_GET_INFO:
				getPresenter().onServiceInfoError();
				break;
			case SEARCH_AVAILABLE_DATES:
				getPresenter().onDataError();
				break;
			case SEARCH_AVAILABLE_SLOTS:
				getPresenter().onHoursError((AvailableDate)tag);
				break;
			case ORGANIZATION_IDENTIFY:
			case PHONE_NUMBER_IDENTIFY:
				getPresenter().onPhoneError();
				break;
			case APPOINTMENT_SET:
				getPresenter().onSetAppointmentFailure();
				break;
			case USER_SIGN_OUT:
				getPresenter().hideLoading();
				break;
			default:
				handleDefault(screen, operation, error, tag);
		}
	}

	public void searchAvailableDates(ZimoonTorimServerModels.SearchAvailableDatesInputSM sm) {
		ApiRequest<ZimoonTorimServerModels.SearchAvailableDatesSM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm);
		ApiRequestQueue.getInstance().add(request);
	}

	public void searchAvailableSlots(AvailableDate availableDate, ZimoonTorimServerModels.SearchAvailableSlotsInputSM sm) {
		ApiRequest<ZimoonTorimServerModels.SearchAvailableSlotsSM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm, availableDate);
		ApiRequestQueue.getInstance().add(request);
	}

	public void identifyOrganization(final ZimoonTorimServerModels.OrganizationIdentifyInputSM sm, final boolean byOrganization) {
		// Both operations share the OrganizationIdentifySM handling in onResponse, and the choice
		// made here only decides the boolean passed to onPhoneIdentified.
		ApiOperation operation = byOrganization ? ApiOperation.ORGANIZATION_IDENTIFY : ApiOperation.PHONE_NUMBER_IDENTIFY;
		ApiRequest<ZimoonTorimServerModels.OrganizationIdentifySM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm, operation);
		ApiRequestQueue.getInstance().add(request);
	}

	public void setAppointment(CalendarPresenter.AppointmentDraft draft, ZimoonTorimServerModels.AppointmentSetInputSM sm) {
		// The key joins the service id, date and time, so it is equal only when the same slot of
		// the same service is requested again.
		final String key = sm.serviceId + sm.appointmentDate + sm.appointmentTime;
		// the same slot requested again within two seconds is dropped
		if (lastAppointmentKey != null && TextUtils.equals(key, lastAppointmentKey) &&
				(System.currentTimeMillis() - lastAppointmentTime < 2000)) {
			Crashlytics.log(LOG_TAG + " appointmentSet() " + toString());
			Crashlytics.log(LOG_TAG + " duplicate appointment set: " + key);
			// The repeat is reported as a non-fatal exception as well as logged, so it shows up
			// among the crash reports.
			Crashlytics.logException(new Exception("Duplicate appointment set"));
			// Every repeat inside the window is dropped. No answer comes for it, so the loading
			// shown for it is hidden here.
			getPresenter().hideLoading();
			return;
		} else {
			// Only sent requests reset the window, and dropped repeats leave it alone. For
			// example, with a send at 0 ms, repeats at 1500 and 1900 ms are dropped and one at
			// 2100 ms is sent.
			lastAppointmentKey = key;
			lastAppointmentTime = System.currentTimeMillis();
		}
		ApiRequest<ZimoonTorimServerModels.AppointmentSetSM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm, draft);
		ApiRequestQueue.getInstance().add(request);
	}

	public void getServiceInfo(final ZimoonTorimServerModels.ServiceGetInfoInputSM sm) {
		ApiRequest<ZimoonTorimServerModels.ServiceGetInfoSM> request =
				RequestFactory.create(getRequestOwner(), getModuleKey(), sm);
		ApiRequestQueue.getInstance().add(request);
	}

}
