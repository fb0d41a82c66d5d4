/*
 * End-to-end booking tests. They run from the default section's post unit list through the service
 * list, CalendarFragment, PhoneNumberDialog and AppointmentConfirmationFragment into
 * MyVisitsFragment, and cover cancelling, changing the phone number, pausing and refusal dialogs.
 * Each test clicks through the UI, waits, and checks both the screen and the server's own state.
 * serverGet calls PostalStubServer directly, under the app's token or another one. openCalendar
 * and recreation reassign main, and shown and dialog look only at resumed fragments of that
 * activity.
 */
package com.dortavo.dortavo;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.store.AppDataCache;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.appointment.CalendarFragment;
import com.dortavo.dortavo.app.appointment.confirmation.AppointmentConfirmationFragment;
import com.dortavo.dortavo.app.chooseservice.ChooseServiceFragment;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableDate;
import com.dortavo.dortavo.app.dialogs.ErrorDialogFragment;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.PhoneNumberDialog;
import com.dortavo.dortavo.app.screens.zimoon_torim.myvisits.MyVisitsFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Booking a visit from a post unit of the default section, my visits and cancelling, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppRun {

    /**
     * Assigned by openCalendar. Every fragment and dialog lookup reads it, so it must be the
     * resumed MainActivity.
     */
    private MainActivity main;

    @Before
    public void noPhoneStored() {
        // Without a stored key the finish tap opens PhoneNumberDialog, which book and typePhone
        // depend on.
        AppDataCache.getInstance().setUserKey(null);
    }

    @Test
    public void bookFromAPostUnitThenSeeAndCancelItInMyVisits() {
        CalendarFragment calendar = openCalendar();
        assertEquals("Tel Aviv Central", text(calendar.getView(), R.id.calendar_fragment_office_name));
        assertEquals("Mail delivery", text(calendar.getView(), R.id.calendar_fragment_service_name));
        // Read before booking, because the confirmation's date line must end with this same hour.
        String hour = calendar.getPresenter().getSelectedTimeSlot().getTimeAsString();
        View confirmation = book(calendar, "054-1234567");
        assertEquals("Tel Aviv Central", text(confirmation, R.id.tv_po_name));
        assertEquals("Allenby 132, Tel Aviv - Yafo", text(confirmation, R.id.tv_po_address));
        assertEquals("Mail delivery", text(confirmation, R.id.tv_po_service));
        String when = text(confirmation, R.id.tv_po_date);
        // The date line must be some text, a space, a two-digit, two-digit, four-digit date joined
        // by dots, a space, and then exactly the booked hour.
        assertTrue(when, when.matches(".+ \\d\\d\\.\\d\\d\\.\\d{4} " + hour));

        confirmation.findViewById(R.id.btn_finish).performClick();
        View visits = openMyVisits();
        // The adapter can hold items before the ListView has laid out any row, and getChildAt(0)
        // below needs a laid-out row.
        waitFor("the first row laid out", () -> ((ListView) visits.findViewById(R.id.lv_my_visits)).getChildCount() > 0);
        View row = ((ListView) visits.findViewById(R.id.lv_my_visits)).getChildAt(0);
        assertEquals("Tel Aviv Central", text(row, R.id.tv_po_name));
        assertEquals("Allenby 132, Tel Aviv - Yafo", text(row, R.id.tv_po_address));
        assertEquals("Mail delivery", text(row, R.id.tv_po_service));
        // The row must show exactly the date text the confirmation showed.
        assertEquals(when, text(row, R.id.tv_po_date));
        // GONE while at least one visit is listed. The cancellation below must make it VISIBLE.
        assertEquals(View.GONE, visits.findViewById(R.id.tv_no_visits).getVisibility());

        row.findViewById(R.id.tv_cancel).performClick();
        answerYes();
        waitFor("the emptied list", () -> visits.findViewById(R.id.tv_no_visits).getVisibility() == View.VISIBLE);
        // getCount reads the adapter, so this checks that the data is empty, not only that the
        // empty text shows.
        assertEquals(0, ((ListView) visits.findViewById(R.id.lv_my_visits)).getCount());
        assertNoLoading();
    }

    @Test
    public void cancelFromTheConfirmationThenPlanTheNextVisit() {
        CalendarFragment calendar = openCalendar(true);
        // Built before booking, while the presenter still holds the chosen date and slot. The same
        // call later shows whether the server freed that slot.
        String slot = "AppointmentSet?ServiceId=" + calendar.getPresenter().getSelectedDate().getServiceId() + "&appointmentDate="
                + calendar.getPresenter().getSelectedDate().getDateForSetAppointment()
                + "&appointmentTime=" + calendar.getPresenter().getSelectedTimeSlot().getTime();
        View confirmation = book(calendar, "0541234567");
        confirmation.findViewById(R.id.tv_navigate_to_po).performClick();
        // Only checks that some activity was started. Its action and target are not examined.
        assertNotNull("navigation opened", Shadows.shadowOf(main).getNextStartedActivity());

        confirmation.findViewById(R.id.tv_cancel).performClick();
        answerYes();
        waitFor("the cancellation", () -> confirmation.findViewById(R.id.layout_cancellation).getVisibility() == View.VISIBLE);
        assertNoLoading();
        // The server itself must list no future visits for the app's token after the cancellation.
        assertTrue(serverGet("VisitGetFuture").contains("\"Results\":[]"));
        confirmation.findViewById(R.id.btn_plan_next_visit).performClick();
        // Planning the next visit leads back to the post unit list, and its schedule icon marks
        // the list as shown.
        waitFor("the post units again", () -> main.findViewById(R.id.iv_post_unit_schedule) != null);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // A fresh MyVisitsFragment is awaited, and it must show the empty text.
        waitFor("no visits", () -> shown(MyVisitsFragment.class) != null
                && shown(MyVisitsFragment.class).getView().findViewById(R.id.tv_no_visits).getVisibility() == View.VISIBLE);
        // An AppointmentSet under the app's token on the cancelled slot must succeed, which proves
        // the server freed it. The same call books the slot again, which is why the refreshed list
        // below must hold exactly one row.
        assertTrue("the cancelled slot is free again", serverGet(slot).contains("\"Success\":true"));
        ((MyVisitsFragment) shown(MyVisitsFragment.class)).onRefresh();
        waitFor("the refreshed list", () -> count(shown(MyVisitsFragment.class), R.id.lv_my_visits) == 1);
    }

    @Test
    public void cancelTappedAgainAfterTurningTheScreenAsksAgain() {
        View confirmation = book(openCalendar(), "0541234567");
        confirmation.findViewById(R.id.tv_cancel).performClick();
        answerYes();
        waitFor("the cancellation", () -> confirmation.findViewById(R.id.layout_cancellation).getVisibility() == View.VISIBLE);
        // Recreation replaces the activity object, so main is looked up again among the resumed
        // activities.
        main.recreate();
        idle();
        main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(MainActivity.class::isInstance).findFirst().get();
        shown(AppointmentConfirmationFragment.class).getView().findViewById(R.id.tv_cancel).performClick();
        answerYes();
        // After the second yes, the dialog left on screen must be the yes/no one with are_you_wish
        // as its text, not an error dialog.
        assertEquals(main.getString(R.string.are_you_wish), closeDialog());
    }

    @Test
    public void aBookingAnsweredWhileTheAppIsAwayIsKeptOnTheDevice() {
        // A stored key skips the phone dialog, so the finish tap below books at once.
        AppDataCache.getInstance().setUserKey("0541234567");
        CalendarFragment calendar = openCalendar();
        // Emptied after the calendar has opened, so the visit looked up below can only come from
        // this booking.
        AppDataCache.getInstance().updateVisitPostOffices(new ArrayList<>()); // none kept from an earlier test
        calendar.getView().findViewById(R.id.btn_finish).performClick();
        // Paused right after the tap, so the server's answer arrives while the activity is away,
        // yet the visit must still be kept.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // before any answer comes
        waitFor("the booking", () -> serverGet("VisitGetFuture").contains("VisitId"));
        // (?s) lets .* cross line breaks, and the greedy leading .* makes the capture the last
        // VisitId in the body, which with one booking is that one. With no match the body comes
        // back unchanged and parseInt throws.
        int visitId = Integer.parseInt(serverGet("VisitGetFuture").replaceAll("(?s).*\"VisitId\":(\\d+).*", "$1"));
        waitFor("the visit on the device", () -> AppDataCache.getInstance().getVisitPostOffice(visitId) != null);
    }

    @Test
    public void changeThePhoneNumberChecksItThenBooksOnTheNewOne() {
        AppDataCache.getInstance().setUserKey("0541234567");
        CalendarFragment calendar = openCalendar();
        assertEquals("0541234567", text(calendar.getView(), R.id.phone_number));
        calendar.getView().findViewById(R.id.add_phone_btn).performClick();
        // The two fields agree, yet the number is refused, and the stored key stays as it was.
        typePhone("0612345678", "0612345678");
        assertEquals(main.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        // The typed numbers differ only in the last digit, 1 against 2. The same dashed number is
        // accepted further down, so the dash is not what triggers the mismatch.
        typePhone("052-7654321", "0527654322");
        assertEquals(main.getString(R.string.phone_number_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals("0541234567", AppDataCache.getInstance().getUserKey());

        typePhone("052-7654321", "0527654321");
        // The key is stored as typed in the first field, dash included.
        waitFor("the number identified", () -> "052-7654321".equals(AppDataCache.getInstance().getUserKey()));
        assertNoLoading();
        // Identifying the number does not log the user in, and it books nothing, as the server
        // check two lines down confirms.
        assertFalse(AppDataCache.getInstance().isLoggedIn());
        assertEquals("052-7654321", text(calendar.getView(), R.id.phone_number));
        assertTrue("nothing booked", serverGet("VisitGetFuture").contains("\"Results\":[]"));

        calendar.getView().findViewById(R.id.btn_finish).performClick();
        waitFor("the confirmation", () -> shown(AppointmentConfirmationFragment.class) != null);
        // The server's user info for the app's token must now report an active visit.
        assertTrue(serverGet("UserGetInfo").contains("\"hasActiveVisits\":true"));
    }

    @Test
    public void refusalsShowTheirDialogsAndTheLoadingGoes() {
        CalendarFragment calendar = openCalendar();
        View finish = calendar.getView().findViewById(R.id.btn_finish);
        AvailableDate date = calendar.getPresenter().getSelectedDate();
        // Creates a second anonymous user and cuts its token out of the answer. A null token sends
        // no Token header.
        String other = serverGet(null, "UserCreateAnonymous").replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        // That second user identifies with another number and takes the exact slot the calendar
        // selected, so the app's booking of the same slot must be refused.
        serverGet(other, "OrganizationIdentify?identificationValue=0529999999&organizationId=11&proceedAnyway=true");
        serverGet(other, "AppointmentSet?ServiceId=" + date.getServiceId() + "&appointmentDate="
                + date.getDateForSetAppointment() + "&appointmentTime=" + calendar.getPresenter().getSelectedTimeSlot().getTime());
        finish.performClick();
        typePhone("0541234567", "0541234567");
        assertEquals(main.getString(R.string.set_appointment_error_message), closeDialog());
        ListView hours = (ListView) calendar.getView().findViewById(R.id.lv_hour_picker);
        // Clicking the row at position 2 must make that adapter item the presenter's selected
        // slot.
        hours.performItemClick(hours.getChildAt(2), 2, 0);
        assertEquals(((android.widget.Adapter) hours.getAdapter()).getItem(2), calendar.getPresenter().getSelectedTimeSlot());

        // With no network, the finish tap must show the connection dialog. The previous network is
        // restored right after.
        android.net.NetworkInfo network = network(null);
        finish.performClick();
        assertEquals(main.getString(R.string.connection_dialog_line_1), closeDialog());
        network(network);

        // Signs the app's token out on the server, and the next booking must end in the failure
        // message, not the slot-taken one.
        serverGet("UserSignOut");
        finish.performClick();
        assertEquals(main.getString(R.string.set_appointment_failure_message), closeDialog());
        // Without a key the phone dialog comes back. With the token still signed out, identifying
        // the number must end in phone_number_failed.
        AppDataCache.getInstance().setUserKey(null);
        finish.performClick();
        typePhone("0541234567", "0541234567");
        assertEquals(main.getString(R.string.phone_number_failed), closeDialog());
        // After all four refusals the same calendar is still the resumed fragment, so no refusal
        // navigated away.
        assertTrue(shown(CalendarFragment.class) == calendar);
    }

    private CalendarFragment openCalendar() {
        return openCalendar(false);
    }

    /** From the schedule button of the first post unit of the default section, or of its details screen. */
    private CalendarFragment openCalendar(boolean fromDetails) {
        // main is reassigned here, and every later helper reads it.
        main = startMain();
        waitFor("the post units", () -> main.findViewById(R.id.iv_post_unit_schedule) != null);
        if (fromDetails) {
            // The icon sits inside a row, so the climb goes up to the view whose parent is the
            // ListView. That row is clicked as position 0, the first post unit.
            View row = (View) main.findViewById(R.id.iv_post_unit_schedule).getParent();
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ((ListView) row.getParent()).performItemClick(row, 0, 0);
            waitFor("the details", () -> main.findViewById(R.id.iv_post_unit_info_schedule) != null);
            main.findViewById(R.id.iv_post_unit_info_schedule).performClick();
        } else {
            main.findViewById(R.id.iv_post_unit_schedule).performClick();
        }
        // The unit's service list must reach exactly 3 rows. count gives -1 until the fragment and
        // its view exist, so the wait keeps going until then.
        waitFor("the services", () -> count(shown(ChooseServiceFragment.class), R.id.lv_choose_service) == 3);
        ListView services = list(shown(ChooseServiceFragment.class), R.id.lv_choose_service);
        // The first service is taken, the one the first test expects to read "Mail delivery".
        services.performItemClick(services.getChildAt(0), 0, 0);
        // A selected slot appears only once the calendar has chosen the first free one. Null means
        // it has not yet.
        waitFor("the first free slot", () -> shown(CalendarFragment.class) != null
                && ((CalendarFragment) shown(CalendarFragment.class)).getPresenter().getSelectedTimeSlot() != null);
        return (CalendarFragment) shown(CalendarFragment.class);
    }

    /** Finish, type the phone number twice, and wait for the confirmation. */
    private View book(CalendarFragment calendar, String phone) {
        calendar.getView().findViewById(R.id.btn_finish).performClick();
        // The second field gets the number without dashes, and the dialog still has to accept both
        // as the same.
        typePhone(phone, phone.replace("-", ""));
        waitFor("the confirmation", () -> shown(AppointmentConfirmationFragment.class) != null);
        assertNoLoading();
        return shown(AppointmentConfirmationFragment.class).getView();
    }

    private void typePhone(String phone, String again) {
        // dialog looks only at resumed fragments of main, so this waits until the phone dialog is
        // actually on screen.
        waitFor("the phone dialog", () -> dialog(PhoneNumberDialog.class) != null);
        DialogFragment dialog = dialog(PhoneNumberDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_phone_again)).setText(again);
        // Followed only by one idle. Callers wait for the outcome themselves.
        dialog.getDialog().findViewById(R.id.btn_approve).performClick();
        idle();
    }

    private View openMyVisits() {
        waitFor("the tabs", () -> main.findViewById(R.id.tabs) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Waits until the adapter holds at least one visit. With no visits stored, this wait times
        // out.
        waitFor("my visits", () -> count(shown(MyVisitsFragment.class), R.id.lv_my_visits) > 0);
        return shown(MyVisitsFragment.class).getView();
    }

    private void answerYes() {
        // Any dialog except the loading one qualifies, as long as its Dialog has the yes button.
        waitFor("the yes/no dialog", () -> dialog(DialogFragment.class) != null
                && dialog(DialogFragment.class).getDialog().findViewById(R.id.btn_cancel_yes) != null);
        dialog(DialogFragment.class).getDialog().findViewById(R.id.btn_cancel_yes).performClick();
        idle();
    }

    /** Closes the dialog shown once the loading has gone, and gives its first line. */
    private String closeDialog() {
        // The loading dialog must be gone first, so the dialog read here is the outcome and not
        // something shown before it.
        waitFor("a dialog", () -> dialog(LoadingDialogFragment.class) == null && dialog(DialogFragment.class) != null);
        DialogFragment d = dialog(DialogFragment.class);
        // Error dialogs keep their text in error_dialog_description, and all other dialogs in
        // tv_are_you_wish.
        String line = ((TextView) d.getDialog().findViewById(d instanceof ErrorDialogFragment
                ? R.id.error_dialog_description : R.id.tv_are_you_wish)).getText().toString();
        // Dismissed so that the next lookup cannot find this dialog again in place of the next
        // one.
        d.dismiss();
        idle();
        return line;
    }

    private void assertNoLoading() {
        idle();
        assertTrue("the loading dialog is gone", dialog(LoadingDialogFragment.class) == null);
    }

    /** A queue API call of the app's user, straight to the stand-in server. */
    private String serverGet(String call) {
        return serverGet(AppDataCache.getInstance().getToken(), call);
    }

    /** A queue API call under a user token, straight to the stand-in server. */
    private String serverGet(String token, String call) {
        try {
            // The call string, query included, is appended unescaped, so callers pass it ready to
            // send.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/CentralAPI/" + call).openConnection();
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            // Answers with status 400 or above are read from the error stream, so refusals come
            // back as their body instead of an IOException.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                // With \A as the delimiter, next() returns the whole stream. An empty body makes
                // next() throw NoSuchElementException.
                return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static ListView list(Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    private static int count(Fragment f, int id) {
        // -1 means the fragment or its view does not exist yet. No count a caller waits for equals
        // it.
        return f == null || f.getView() == null ? -1 : list(f, id).getCount();
    }

    private Fragment shown(Class<? extends Fragment> type) {
        // Only resumed fragments count, so those kept on a back stack or being torn down are
        // skipped.
        return find(main.getFragmentManager(), type, Fragment::isResumed);
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        Fragment f = find(main.getFragmentManager(), type, Fragment::isResumed);
        // Asking for the base DialogFragment skips LoadingDialogFragment, so a spinner is never
        // taken for a result dialog. If the first resumed match is the loading dialog, the answer
        // is null even when another dialog is up too.
        return f == null || (type == DialogFragment.class && f instanceof LoadingDialogFragment) ? null : (DialogFragment) f;
    }
}
