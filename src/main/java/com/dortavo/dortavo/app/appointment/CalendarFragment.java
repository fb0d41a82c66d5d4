/*
 * Shows the appointment picker for one post office service: a list of available dates, a list of
 * time slots for the chosen date, and a button that books the chosen pair. The presenter from the
 * owner handle drives the screen through the CalendarView callbacks. User actions go back to it as
 * presenter calls: a settled date row calls onDateSelected, a settled hour row calls
 * onHourSelected, and the finish button identifies the phone number if needed and then books. Both
 * lists are installed by ListLayoutListener once they have a real height. That listener reads
 * layoutReady and the shared static row sizes and calls buildRowOffsets. Dialog results come back
 * through onPrimaryAction.
 */
package com.dortavo.dortavo.app.appointment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.store.types.StoreKeys;
import app.screens.ScreenFactory;
import app.logging.core.DebugLog;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableDate;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableTimeSlot;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.dialogs.ErrorDialogData;
import com.dortavo.dortavo.app.dialogs.ErrorDialogFragment;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.PhoneNumberDialog;
import com.dortavo.dortavo.app.dialogs2.PhoneNumberDialogContent;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.views.CircleProgressBar;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

public class CalendarFragment extends OwnedFragment implements
        CalendarPresenter.CalendarView, ItemScrollSnapListener.OnPositionChangedListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DialogListener, ItemScrollSnapListener.OnScrollPositionListener {

	/**
	 * Used as the analytics screen name and as the prefix of every log line here.
	 */
	static final String TAG = "c";

    /**
     * Spinners shown while dates or hours load. Each is hidden when its list arrives or a
     * retrieval error is shown.
     */
    private CircleProgressBar datesProgress;
    private CircleProgressBar hoursProgress;
    /**
     * Visible only while an hour list is on screen; hidden whenever dates or hours are loading.
     */
    private ImageView arrowView;
    /**
     * Fixed row height in pixels, read from the application context when the class is initialised.
     * ListLayoutListener and buildRowOffsets both depend on it.
     */
    static final float rowHeight = App.getContext().getResources()
            .getDimension(R.dimen.calendar_list_row_height);
    private TextView noAppointmentsText;
    /**
     * Static and shared by both lists. ListLayoutListener overwrites it on its first pass with
     * height/2 - rowHeight/2. buildRowOffsets reads whichever value was written last.
     */
    static float headerHeight = App.getContext().getResources()
            .getDimension(R.dimen.calendar_list_header_height);
    /**
     * True between onCreateView and onDestroyView. A pending ListLayoutListener checks it and
     * unregisters itself when it is false, so it never works on a destroyed view.
     */
    boolean layoutReady = false;
    private TextView phoneNumberText;

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.CALENDAR;
    }
    /**
     * The presenter is the owner object held by the base fragment, and the cast requires that
     * owner to be a CalendarPresenter.
     */
    public CalendarPresenter getPresenter() {
        return (CalendarPresenter) getOwnerHandle();
    }

    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    /**
     * The arguments must hold a PostOffice under args_key_post_office, because onCreate passes it
     * to setPostOffice, which calls into it.
     */
    public static CalendarFragment newInstance(Bundle args) {
        CalendarFragment frag = new CalendarFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // Only on the initial resume, any PhoneNumberDialog still registered under its tag is
        // dismissed before the screen is used.
        if (initialOnResume) {
            PhoneNumberDialog dialog = (PhoneNumberDialog) getFragmentManager()
                    .findFragmentByTag(PhoneNumberDialog.TAG);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
		AnalyticsTracker.getTracker().setScreenName(TAG);
		AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Order matters here. setService runs second, so a non-null service's id replaces the
        // single-service id the post office may have set.
        getPresenter().setPostOffice((PostOffice) args.getParcelable("args_key_post_office"));
        getPresenter().setService((PostOfficeService) args.getParcelable("args_key_service"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_BACK_ARROW_WITH_SHADOW);

        arrowView = view.findViewById(R.id.iv_arrow);

        noAppointmentsText = view.findViewById(R.id.tv_date_no_appointments);

        phoneNumberText = view.findViewById(R.id.phone_number);
        // With no stored phone number the whole phone row is hidden; otherwise the stored number
        // is shown.
        if (StoreKeys.phoneNumber().get() == null) {
            view.findViewById(R.id.phone_number_container).setVisibility(View.GONE);
        } else {
            phoneNumberText.setText(StoreKeys.phoneNumber().get());
        }

        datesProgress = view.findViewById(R.id.calendar_fragment_swipe_refresh_dates);
        datesProgress.setColorSchemeResources(R.color.app_pages_text_red);
        hoursProgress = view.findViewById(R.id.calendar_fragment_swipe_refresh_hours);
        hoursProgress.setColorSchemeResources(R.color.app_pages_text_red);
        arrowView.setVisibility(View.GONE);
        hoursProgress.setEnabled(false);

        view.findViewById(R.id.btn_finish).setOnClickListener(this);
        view.findViewById(R.id.add_phone_btn).setOnClickListener(this);

        layoutReady = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layoutReady = false;
    }

    @Override
    public void onClick(View v) {
        // To book, both a date and a slot must be chosen. With no stored user key, the phone
        // dialog opens, and approving it identifies the number and then books. With a key and the
        // logged-in flag set, the number is identified again and booking follows. Otherwise the
        // booking is sent at once. onPhoneIdentified clears the logged-in flag, so after one
        // identification later taps go straight to submitAppointment.
        if (v.getId() == R.id.btn_finish) {
            AvailableDate date = getPresenter().getSelectedDate();
            AvailableTimeSlot time = getPresenter().getSelectedTimeSlot();
            if (date == null || time == null) {
                App.showToast(getString(R.string.date_and_time_slot_not_selected));
                return;
            }
            if (!AppDataCache.getInstance().hasUserKey()) {
                DebugLog.log(TAG + " onClick() -> no PhoneNumber" + this.toString());
                showPhoneNumberDialog(DialogType.ENTER_PHONE_NUMBER);
                return;
            }
            DebugLog.log(TAG + " onClick() -> hasPhoneNumber" + this.toString());
            if (AppDataCache.getInstance().isLoggedIn()) {
                getPresenter().identifyPhone(AppDataCache.getInstance().getUserKey(), true);
                return;
            }
            submitAppointment();
        } else if (v.getId() == R.id.add_phone_btn) {
            // The new number is handled by the CHANGE_PHONE_NUMBER branch of onPrimaryAction.
            showPhoneNumberDialog(DialogType.CHANGE_PHONE_NUMBER);
        }
    }
    /**
     * Reads both selections again from the presenter and is only reached after onClick has checked
     * that neither is null. The slot's numeric time goes to the server as a string, and its
     * display text is kept for the confirmation.
     */
    private void submitAppointment() {
        AvailableDate date = getPresenter().getSelectedDate();
        AvailableTimeSlot time = getPresenter().getSelectedTimeSlot();
        DebugLog.log(TAG + " setAppointment() " + this.toString());
        // The same label and value go to both trackers: the date's toString, then " - ", then the
        // slot's display text.
        AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline),
                "Set Date and time", date.getDate().toString() + " - " + time.getTimeAsString());
		AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline),
				"Set Date and time", date.getDate().toString() + " - " + time.getTimeAsString());
        getPresenter().setAppointment(date, String.valueOf(time.getTime()), time.getTimeAsString());
    }

    @Override
    public void showLoading() {
        // While dates load, both spinners show and the arrow stays hidden until showHours.
        datesProgress.setVisibility(View.VISIBLE);
        hoursProgress.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
    }

    @Override
    public void showDataRetrievalError() {
        datesProgress.setVisibility(View.GONE);
        hoursProgress.setVisibility(View.GONE);
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(),
                getString(R.string.data_retrieval_failed));
    }

    @Override
    public void showSetAppointmentError() {
        // Closes the blocking dialog opened by onRequestStarted before the error dialog appears.
        LoadingDialogFragment.hide();
        ErrorDialogData data = new ErrorDialogData();
        data.setDescription(getString(R.string.set_appointment_error_message));
        data.setButtonText(getString(R.string.approve));
        data.setConfirmed(false);
        ErrorDialogFragment.showDialog(getFragmentManager(), DialogType.ERROR,
                ErrorDialogFragment.defaultTag, getTag(), data);
    }

    @Override
    public void showDates(DayPickerAdapter adapter) {
        datesProgress.setVisibility(View.GONE);
        // A non-empty adapter is not set on the list here. ListLayoutListener sets it after adding
        // the centring header and footer, which need the list's measured height. An empty result
        // only shows the no-dates message.
        if (adapter.getCount() > 0) {
            ListView listView = getView().findViewById(R.id.lv_day_picker);
            registerLayoutListener(listView, adapter);
            getView().findViewById(R.id.tv_no_dates).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.tv_no_dates).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showHours(TimeSlotPickerAdapter adapter) {
        hoursProgress.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        ListView hoursList = getView().findViewById(R.id.lv_hour_picker);
        // The first hour list goes through ListLayoutListener. Later lists replace the adapter
        // directly and reuse the snap listener, which ListLayoutListener stored as the item click
        // listener on its second pass. That listener is null if the pass has not run yet, and then
        // no row is preselected.
        if (hoursList.getAdapter() == null) {
            registerLayoutListener(hoursList, adapter);
        } else {
            hoursList.setAdapter(adapter);
            ItemScrollSnapListener listener = (ItemScrollSnapListener)
                    hoursList.getOnItemClickListener();
            if (listener !=null) {
                listener.selectFirstItem(hoursList);
            }
        }
        // On an empty list only the message is made visible, and the list keeps the visibility
        // showHourLoading gave it.
        if (!adapter.isEmpty()) {
            noAppointmentsText.setVisibility(View.GONE);
            hoursList.setVisibility(View.VISIBLE);
        } else {
            noAppointmentsText.setVisibility(View.VISIBLE);
        }
    }

    // Cumulative top offsets of the rows: the header first, then one row height per step.
    final int[] buildRowOffsets() {
        // There are 1002 entries: offset[0] is the header's top, offset[1] the first data row's
        // top, and 1000 more rows follow. The slots start at zero, so += acts as a plain store.
        // The compound assignment truncates to int at each step. With headerHeight 300 and
        // rowHeight 48.5, offset[2] is 348, offset[3] is 396 and offset[4] is 444.
        int[] offset = new int[1002];
        offset[0] = 0;
        offset[1] = (int) headerHeight;
        for (int i = 0; i < 1000; i++) {
            offset[i + 2] += offset[i + 1] + rowHeight;
        }
        return offset;
    }

    /**
     * Each call adds a new listener, which removes itself after its second pass or once the view
     * is gone.
     */
    private void registerLayoutListener(ListView listView, BaseAdapter adapter) {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ListLayoutListener(this, listView, adapter));
    }

    @Override
    public void onRequestStarted() {
        // Opens a blocking loading dialog, which the error and confirmation callbacks below hide
        // again.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // The connected flag is not read. Any call closes the loading dialog and offers the
        // connection dialog, whose primary action opens system settings.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void showOfficeInfo(String name, String address, String city) {
        ((TextView) getView().findViewById(R.id.calendar_fragment_office_name)).setText(name);
        ((TextView) getView().findViewById(R.id.calendar_fragment_office_address)).setText(address + ",");
        ((TextView) getView().findViewById(R.id.calendar_fragment_office_city)).setText(city);
    }

    @Override
    public void showServiceName(String name) {
        ((TextView) getView().findViewById(R.id.calendar_fragment_service_name)).setText(name);
    }

    @Override
    public void onPositionChanged(int position) {
        // Called by the date list's snap listener when a row settles. The presenter stores the
        // date and loads its hours.
        getPresenter().onDateSelected(position);
    }

    @Override
    public void onScrollPosition(int position) {
        // Called by the hour list's snap listener, and the position indexes the presenter's hours
        // adapter directly.
        getPresenter().onHourSelected(position);
    }

    /**
     * Entering and changing a number use the same texts. The type decides which branch of
     * onPrimaryAction handles the approval.
     */
    public void showPhoneNumberDialog(DialogType type) {
        PhoneNumberDialogContent data = new PhoneNumberDialogContent();
        data.setDescription(getString(R.string.please_enter_phone_number));
        data.setHint(getString(R.string.phone_number));
        data.setApproveText(getString(R.string.approve));
        data.setConfirmed(true);
        PhoneNumberDialog.showDialog(getFragmentManager(), type, PhoneNumberDialog.TAG,
                getTag(), data);
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        // CONNECTION opens system settings for a result. ENTER_PHONE_NUMBER identifies the typed
        // number and books once it is identified. CHANGE_PHONE_NUMBER signs out with the new
        // number and shows it at once, before the server replies. Other types do nothing.
        switch (type) {
            case CONNECTION:
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 55);
                break;
            case ENTER_PHONE_NUMBER:
                getPresenter().identifyPhone(
                        ((PhoneNumberDialog) dialog).getPhoneNumber(), true);
                break;
            case CHANGE_PHONE_NUMBER:
                PhoneNumberDialog phoneDialog = (PhoneNumberDialog) dialog;
                getPresenter().submitPhone(phoneDialog.getPhoneNumber());
                phoneNumberText.setText(phoneDialog.getPhoneNumber());
                break;
            default:

        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void showPhoneNumberError() {
        // Closes the loading dialog first, as in showSetAppointmentError.
        LoadingDialogFragment.hide();
        ErrorDialogData data = new ErrorDialogData();
        data.setDescription(getString(R.string.phone_number_failed));
        data.setButtonText(getString(R.string.approve));
        data.setConfirmed(false);
        ErrorDialogFragment.showDialog(getFragmentManager(), DialogType.ERROR,
                ErrorDialogFragment.defaultTag, getTag(), data);

    }

	@Override
    public void showSetAppointmentFailure() {
        // Closes the loading dialog first, as in showSetAppointmentError.
        LoadingDialogFragment.hide();
        ErrorDialogData data = new ErrorDialogData();
        data.setDescription(getString(R.string.set_appointment_failure_message));
        data.setButtonText(getString(R.string.approve));
        data.setConfirmed(false);
        ErrorDialogFragment.showDialog(getFragmentManager(), DialogType.ERROR,
                ErrorDialogFragment.defaultTag, getTag(), data);
    }

    @Override
    public void onAppointmentConfirmed(VisitPostOffice office) {
        // The confirmation screen receives only the visit id, since the presenter has already
        // saved the full visit.
        LoadingDialogFragment.hide();
        Bundle args = new Bundle();
        args.putInt("args_key_visit_id", office.getVisitId());
        forwardEntry(new OAPendingFragmentEntry(
                ScreenFragmentFactory.ScreenType.APPOINTMENT_CONFIRMED, args), true);
    }

    @Override
    public void showHourLoading() {
        ListView hoursList = getView().findViewById(R.id.lv_hour_picker);
        // Invisible rather than gone, so the list keeps its space in the layout while hours
        // reload.
        hoursList.setVisibility(View.INVISIBLE);
        hoursProgress.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
    }

}
