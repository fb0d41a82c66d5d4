/*
 * Keeps the appointment screen's state while its view is recreated: the post office and service,
 * the date and slot adapters, the current selection and a phone number. It turns view events into
 * requests on the AppointmentPresenter loader, each sent after a network check. Results come back
 * through the on… methods. These apply their state when isActive is true and reach the view only
 * when isRegistered is true. Booking runs setAppointment and then onAppointmentSet. When the
 * number must be confirmed first, identifyPhone runs before it and onPhoneIdentified carries on to
 * the booking. A new phone number goes through logout and the user-token module back to
 * showUserReady.
 */
package com.dortavo.dortavo.app.appointment;

import android.location.Location;

import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.screens.ScreenFactory;
import app.logging.core.DebugLog;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Appointment;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableDate;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableTimeSlot;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.user.token.UserTokenPresenter;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;
import com.dortavo.dortavo.app.util.LocationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarPresenter extends DataProviderModule implements AppointmentPresenter.AppointmentCallback,
        UserTokenPresenter.UserTokenView {

    /**
     * Prefix for this class's log lines.
     */
    private final static String TAG = "d";

    private PostOffice postOffice;
    /**
     * Service id sent with date and booking requests. It is set by setPostOffice for a
     * single-service office and by setService for a non-null service, whichever runs last.
     */
    private int serviceId;
    private PostOfficeService service;

    /**
     * Null until the first dates arrive. onAttach uses that to choose between loading and
     * refreshing.
     */
    private DayPickerAdapter datesAdapter;
    private TimeSlotPickerAdapter hoursAdapter;

    /**
     * Set by onDateSelected and onHourSelected. Read by the fragment before booking and by
     * onPhoneIdentified.
     */
    private AvailableDate selectedDate;
    private AvailableTimeSlot selectedTimeSlot;

    /**
     * Number identified again after logout; only onPhoneNumberChanged sets it.
     */
    private String phoneNumber;

    /**
     * Remembers a full dates refresh that was asked for while no view was registered, so the next
     * refreshDates call with a view performs it.
     */
    private boolean datesRefreshPending = false;

    public CalendarPresenter(String tag) {
        super(tag);
        // The user-token module's results arrive in showUserReady and showUserError.
        addSecondaryModule(ScreenFactory.Screen.USER_TOKEN);
    }

    /**
     * After logout recreates the user, identify the stored number again without booking.
     */
    @Override
    public void showUserReady() {
        identifyPhone(phoneNumber, false);
    }

    @Override
    public void showUserError() {
        // Only the loading dialog is closed; no error is shown.
        LoadingDialogFragment.hide();
    }

    private UserTokenPresenter getUserTokenPresenter() {
        return (UserTokenPresenter) getSecondaryModule(ScreenFactory.Screen.USER_TOKEN);
    }

    private void loadDates() {
        if (getLoader().isNetworkAvailable()) {
            // The request is sent even with no view attached, and only the spinner depends on
            // registration.
            if (isRegistered()) {
                getCalendarView().showLoading();
            }
            ZimoonTorimServerModels.SearchAvailableDatesInputSM input = new ZimoonTorimServerModels.SearchAvailableDatesInputSM();
            // Asks for at most 20 dates, starting from the current time.
            input.maxResults = 20;
            input.serviceId = serviceId;
            input.startDate = Calendar.getInstance().getTime();
            getLoader().searchAvailableDates(input);
        } else {
            showNoConnection();
        }
    }

    private void showNoConnection() {
        if (isRegistered()) {
            getCalendarView().onConnectionChanged(false);
        }
    }

    private void showSubmitProgress() {
        if (isRegistered()) {
            getCalendarView().onRequestStarted();
        }
    }

    private void loadHours(AvailableDate date) {
        if (getLoader().isNetworkAvailable()) {
            if (isRegistered()) {
                getCalendarView().showHourLoading();
            }
            ZimoonTorimServerModels.SearchAvailableSlotsInputSM input = new ZimoonTorimServerModels.SearchAvailableSlotsInputSM();
            // Hours are requested with the date's own calendar and service ids. The reply arrives
            // in onHoursLoaded with the same date object.
            input.calendarId = date.getCalId();
            input.dayPart = SEARCH_AVAILABLE_SLOTS_DAY_PART_ALL;
            input.serviceId = date.getServiceId();
            getLoader().searchAvailableSlots(date, input);
        } else {
            showNoConnection();
        }
    }

    private void refreshHours() {
        if (isRegistered()) {
            getCalendarView().showHours(hoursAdapter);
        }
    }

    private void refreshDates(boolean fullRefresh) {
        // A full refresh hands the adapter to the view; a partial one only redraws the current
        // adapter. For example, dates that load while detached set the flag. The next
        // onAttach(false) calls refreshDates(false), which still calls showDates because the flag
        // is set, and then clears it.
        if (fullRefresh) {
            datesRefreshPending = true;
        }
        if (isRegistered()) {
            if (datesRefreshPending) {
                datesRefreshPending = false;
                getCalendarView().showDates(datesAdapter);
            } else {
                datesAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadServiceInfo(int serviceId) {
        // Skipped without any callback when offline. A position is added only if a last known
        // location exists.
        if (getLoader().isNetworkAvailable()) {
            Location location = LocationUtils.getLastKnownLocation();
            ZimoonTorimServerModels.ServiceGetInfoInputSM input = new ZimoonTorimServerModels.ServiceGetInfoInputSM();
            input.serviceId = serviceId;
            if (location != null) {
                input.position = ZimoonTorimServerModels.PositionSM.fromLocation(location);
            }
            getLoader().getServiceInfo(input);
        }
    }

    public AvailableDate getSelectedDate() {
        return selectedDate;
    }

    public AvailableTimeSlot getSelectedTimeSlot() {
        return selectedTimeSlot;
    }

    protected CalendarView getCalendarView() {
        // The listener is the attached fragment, and the cast requires it to implement
        // CalendarView.
        return (CalendarView) getListener();
    }

    public void logout() {
        // The stored token is cleared first and the token module is then asked to ensure a user.
        // It reports back through showUserReady or showUserError.
        if (getLoader().isNetworkAvailable()) {
            AppDataCache.getInstance().saveToken(null);
            getUserTokenPresenter().ensureUser();
        } else {
            showNoConnection();
        }
    }

    public void onSetAppointmentError() {
        if (isRegistered()) {
            getCalendarView().showSetAppointmentError();
        }
    }

	public void onSetAppointmentFailure() {
        if (isRegistered()) {
            getCalendarView().showSetAppointmentFailure();
        }
    }

    public void onDataError() {
        if (isRegistered()) {
            getCalendarView().showDataRetrievalError();
        }
    }

    public void onPhoneError() {
        if (isRegistered()) {
            getCalendarView().showPhoneNumberError();
        }
    }

    public void onServiceInfoError() {
    }

    public void hideLoading() {
        LoadingDialogFragment.hide();
    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        // postOffice must already be set by setPostOffice. Without a service, the name is fetched
        // using the office's service id.
        getCalendarView().showOfficeInfo(postOffice.getName(), postOffice.getAddress(), postOffice.getCity());

        if (service != null) {
            getCalendarView().showServiceName(service.getName());
        } else {
            loadServiceInfo(postOffice.getServiceId());
        }

        // The first attach loads dates. Later attaches reuse the adapter, and a new view forces a
        // full rebuild.
        if (datesAdapter == null) {
            loadDates();
        } else {
            if (newView) {
                refreshDates(true);
            } else {
                refreshDates(false);
            }
        }
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.CALENDAR;
    }

    @Override
    protected AppointmentPresenter createLoader() {
        return new AppointmentPresenter(this);
    }

    @Override
    protected AppointmentPresenter getLoader() {
        // The loader is the data module built by createLoader.
        return (AppointmentPresenter) getDataModule();
    }

    public void onHourSelected(int position) {
        selectedTimeSlot = (AvailableTimeSlot) hoursAdapter.getItem(position);
        hoursAdapter.setSelectedPosition(position);
    }

    public void onPhoneNumberChanged(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Keeps the new number. logout then leads through the token module to showUserReady, which
        // identifies it without booking.
        logout();
    }

    public void onHoursError(AvailableDate date) {

    }

    public void onHoursLoaded(ArrayList<AvailableTimeSlot> timeSlots, AvailableDate date) {
        // The slot count is recorded on whichever date the reply belongs to. The hour list is
        // replaced only if that date is still the selected object, so a late reply for an earlier
        // date does not replace the list. An empty reply clears the slot; a non-empty one leaves
        // the previous slot until onHourSelected reports a row.
        if (isActive()) {
            date.setHoursIndicator(timeSlots.size());
            if (date == selectedDate) {
                hoursAdapter = new TimeSlotPickerAdapter(timeSlots);
                refreshHours();
                if (timeSlots.isEmpty()) {
                    selectedTimeSlot = null;
                }
            }
        }
    }

    public void onDatesLoaded(ArrayList<AvailableDate> availableDates) {
        if (isActive()) {
            // A new adapter needs a full refresh so that the view installs it.
            datesAdapter = new DayPickerAdapter(availableDates);
            refreshDates(true);
        }
    }

    public void identifyPhone(String phoneNumber, boolean bookAfterwards) {
        if (getLoader().isNetworkAvailable()) {
            if (isRegistered()) {
                getCalendarView().onRequestStarted();
            }
            ZimoonTorimServerModels.OrganizationIdentifyInputSM input = new ZimoonTorimServerModels.OrganizationIdentifyInputSM();
            // bookAfterwards travels through the loader and returns as bookAppointment in
            // onPhoneIdentified.
            input.proceedAnyway = true;
            input.identificationValue = phoneNumber;
            getLoader().identifyOrganization(input, bookAfterwards);
        } else {
            showNoConnection();
        }
    }

    public void onPhoneIdentified(String phoneNumber, boolean bookAppointment) {
        // The number becomes the user key and the logged-in flag is cleared, even when no view is
        // active. The fragment's finish button then skips identification on later taps.
        AppDataCache.getInstance().setUserKey(phoneNumber);
        AppDataCache.getInstance().setLoggedIn(false);
        if (!isActive() || !bookAppointment) {
            LoadingDialogFragment.hide();
            return;
        }
        DebugLog.log(TAG + " onPhoneIdentificationSuccess() " + this.toString());
        // Books with the current selections, which the fragment checked before it started
        // identification.
        setAppointment(selectedDate, String.valueOf(selectedTimeSlot.getTime()),
				selectedTimeSlot.getTimeAsString());
    }

    public void setAppointment(AvailableDate date, String time, String timeText) {
        if (getLoader().isNetworkAvailable()) {
            showSubmitProgress();
            Location location = LocationUtils.getLastKnownLocation();
            ZimoonTorimServerModels.AppointmentSetInputSM input = new ZimoonTorimServerModels.AppointmentSetInputSM();
            if (location != null) {
                input.position = ZimoonTorimServerModels.PositionSM.fromLocation(location);
            }
            // The date is sent in the form getDateForSetAppointment returns. The time is the
            // slot's numeric time as a string.
            input.appointmentDate = date.getDateForSetAppointment();
            input.appointmentTime = time;
            input.serviceId = serviceId;
            // The draft takes the office, date and slot text to onAppointmentSet, which needs them
            // to build the stored visit.
            AppointmentDraft draft = new AppointmentDraft();
            draft.office = postOffice;
            draft.date = date.getDate();
            draft.timeText = timeText;
            DebugLog.log(TAG + " setAppointment() " + this.toString());
            getLoader().setAppointment(draft, input);
        } else {
            showNoConnection();
        }
    }

    public void submitPhone(String phoneNumber) {
        if (getLoader().isNetworkAvailable()) {
            if (isRegistered()) {
                getCalendarView().onRequestStarted();
            }
            // The loader signs out with the new number; the fragment already shows that number.
            getLoader().signOut(phoneNumber);
        } else {
            showNoConnection();
        }
    }

    public void onAppointmentSet(AppointmentDraft draft, Appointment appointment) {
        // The booked visit is stored even with no view attached, so it is not lost on the device.
        VisitPostOffice office = new VisitPostOffice(draft.office,
                appointment.getVisitId(), appointment.getServiceName(),
                draft.date, draft.timeText);
        AppDataCache.getInstance().saveVisitPostOffice(office);
        if (isRegistered()) {
            getCalendarView().onAppointmentConfirmed(office);
        }
    }

    public void setService(PostOfficeService service) {
        this.service = service;
        // A null service leaves serviceId as setPostOffice left it.
        if (this.service != null) {
            this.serviceId = this.service.getId();
        }
    }

    public void setPostOffice(PostOffice postOffice) {
        this.postOffice = postOffice;
        // Only a single-service office fixes serviceId here, and a later non-null setService still
        // replaces it.
        if (this.postOffice.hasSingleService()) {
            this.serviceId = this.postOffice.getServiceId();
        }
    }

    public void onDateSelected(int position) {
        // Selection and highlight are updated before the hours request, so onHoursLoaded can match
        // its reply against selectedDate.
        selectedDate = (AvailableDate) datesAdapter.getItem(position);
        datesAdapter.setSelectedPosition(position);
        loadHours(selectedDate);
    }

    public void onServiceUpdated(PostOfficeService currentService) {
        // Only the stored service and its shown name change; serviceId keeps its earlier value.
        this.service = currentService;
        if (isRegistered()) {
            getCalendarView().showServiceName(currentService.getName());
        }
    }

    private final static int SEARCH_AVAILABLE_SLOTS_DAY_PART_ALL = 0;

    /**
     * Holds the display data between setAppointment and onAppointmentSet while the request runs.
     */
    public static class AppointmentDraft {
        public PostOffice office;
        public Date date;
        public String timeText;
    }

    /**
     * Callbacks the presenter makes on the attached fragment, which CalendarFragment implements.
     */
    public interface CalendarView extends DataProviderModule.Callback {
        void showLoading();
        void showOfficeInfo(String name, String address, String city);
        void showDataRetrievalError();
        void showSetAppointmentError();
        void showServiceName(String serviceName);
        void showDates(DayPickerAdapter adapter);
        void showHours(TimeSlotPickerAdapter adapter);
        void showPhoneNumberError();
        void onAppointmentConfirmed(VisitPostOffice visitPostOffice);
		void showSetAppointmentFailure();
        void showHourLoading();
    }

}
