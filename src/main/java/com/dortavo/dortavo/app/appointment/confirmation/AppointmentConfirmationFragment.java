/*
 * Shows one booked post-office visit, read from AppDataCache by the id in the arguments, and lets
 * the user navigate there, cancel it or go back. Cancelling goes through a confirmation dialog
 * whose primary action calls ConfirmationPresenter.cancelVisit. The presenter, reached as this
 * fragment's owner handle, then calls back onRequestStarted, showCancellationLayout,
 * showCancelDialog or onConnectionChanged. These callbacks swap the loading dialog for the
 * cancelled layout, the cancel dialog again, or a connection dialog. getListener hands the
 * presenter this fragment as its callback.
 */
package com.dortavo.dortavo.app.appointment.confirmation;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.screens.ScreenFactory;
import app.store.AppDataCache;

import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

public class AppointmentConfirmationFragment extends OwnedFragment implements
    ConfirmationPresenter.ConfirmationView, View.OnClickListener, DialogListener {

    public static final String TAG = "c";
    /**
     * Null when the cache has no entry for the id; the navigate link then gets no listener, so
     * onClick only reads this after a successful lookup.
     */
    VisitPostOffice visit;

    /**
     * args must carry an int under "args_key_visit_id", which both onCreateView and
     * onPrimaryAction read.
     */
    public static AppointmentConfirmationFragment newInstance(Bundle args) {
        AppointmentConfirmationFragment fragment = new AppointmentConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.APPOINTMENT_CONFIRMED;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press by navigating back itself and returning true.
        getMainActivity().goBack();
        return true;
    }

    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    /**
     * Casts the owner handle, so the owner must be a ConfirmationPresenter.
     */
    public ConfirmationPresenter getPresenter() {
        return (ConfirmationPresenter) getOwnerHandle();
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // Records a screen view under TAG each time onFirstResume runs.
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Shows the cancellation layout with a transition animation.
     * Called after a successful cancellation.
     */
    @Override
    public void showCancellationLayout() {
        // Hides the loading dialog that onRequestStarted opened when the request started.
        LoadingDialogFragment.hide();

        // Animation used to transition between main layout to cancellation layout
        final Animation slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        final Animation slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_right);

        // Needs the fragment's view to exist, since every lookup here goes through getView().
        final View cancellationLayout = getView().findViewById(R.id.layout_cancellation);

        // The main layout slides out while the cancellation layout, hidden since onCreateView,
        // slides in at the same time.
        getView().findViewById(R.id.main_layout).startAnimation(slideOutAnim);
        cancellationLayout.startAnimation(slideInAnim);

        cancellationLayout.setVisibility(View.VISIBLE); // Layout changes to visible
        // The plan-next-visit button only becomes clickable once the cancellation layout is shown,
        // and like btn_finish it just goes back.
        getView().findViewById(R.id.btn_plan_next_visit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        App.pauseBriefly();

        switch (view.getId()) {
            case R.id.tv_navigate_to_po:
                LocationUtils.openNavigation(getActivity(), visit.getPostOffice().getLocation(), visit.getPostOffice().getFullAddress());
                break;
            case R.id.tv_cancel:
                // Only opens the dialog; the cancellation itself waits for onPrimaryAction with
                // CANCEL_APPOINTMENT.
                TwoButtonDialog.showCancelAppointmentDialog(getFragmentManager(), getTag());
                break;
            case R.id.btn_finish:
                getMainActivity().goBack();
                break;

            case R.id.btn_plan_next_visit:
                getMainActivity().goBack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs on every view creation, before inflating.
        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_AND_SHADOW);

        View root = inflater.inflate(R.layout.fragment_appointment_confimation, container, false);

        View finishBtn = root.findViewById(R.id.btn_finish);
        finishBtn.setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this); // Called to create cancellation dialog

        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is missing, so the cache lookup below may find no
        // visit.
        int visitId = args.getInt("args_key_visit_id");

        visit = AppDataCache.getInstance().getVisitPostOffice(visitId);

        if (visit != null) {
            ((TextView) root.findViewById(R.id.tv_po_name)).setText(visit.getPostOffice().getName());
            ((TextView) root.findViewById(R.id.tv_po_address)).setText(visit.getPostOffice().getAddress());
            ((TextView) root.findViewById(R.id.tv_po_city)).setText(visit.getPostOffice().getCity());
            ((TextView) root.findViewById(R.id.tv_po_service)).setText(visit.getServiceName());
            // Without a date, tv_po_date shows the date_unavailable string instead of a formatted
            // time.
            if (visit.hasDate()) {
                String day = visit.getPhoneticDay();
                String date = visit.getDate();
                String time = visit.getHour();

                // The format string receives day, date and hour in that order.
                String format = App.getContext().getResources().getString(R.string.my_visits_visit_time_format);
                ((TextView) root.findViewById(R.id.tv_po_date)).setText(String.format(format, day, date, time));
            } else {
                ((TextView) root.findViewById(R.id.tv_po_date)).setText(R.string.date_unavailable);
            }

            root.findViewById(R.id.tv_navigate_to_po).setOnClickListener(this);
        }

        // Starts hidden; only showCancellationLayout makes it visible.
        View cancellationLayout = root.findViewById(R.id.layout_cancellation);
        cancellationLayout.setVisibility(View.GONE);
        return root;
    }

    /**
     * Called when the primary button of a dialog is clicked
     */
    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            case CANCEL_APPOINTMENT:
                // Both analytics calls get the same category, action and empty label before the
                // presenter is asked to cancel.
                String zimoonTorToolbarHeadline = App.getContext().getString(R.string.zimoon_tor_toolbar_headline);
                String cancelAppointment = "Cancel appointment";
                AnalyticsTracker.sendEvent(zimoonTorToolbarHeadline, cancelAppointment, "");
                AnalyticsTracker.trackAppsFlyerEvent(zimoonTorToolbarHeadline, cancelAppointment, "");

                // The id comes from the arguments, since the visit may be missing from the cache.
                getPresenter().cancelVisit(getArguments().getInt("args_key_visit_id")); // Sends the visitID to the presenter to cancel
                break;
            case CONNECTION:
                // Opens the system settings screen so the user can restore the connection.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 22);
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void showCancelDialog() {
        // Reached after a failed cancellation: hides the loading dialog and offers the cancel
        // dialog again so the user can retry.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showCancelAppointmentDialog(getFragmentManager(), getTag());
    }

    @Override
    public void onRequestStarted() {
        // The presenter calls this just before cancelAppointment; the dialog stays up until
        // showCancellationLayout, showCancelDialog or onConnectionChanged hides it.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Ignores the connected flag and always shows the connection dialog; the presenter passes
        // false.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }
}
