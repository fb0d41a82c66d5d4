/*
 * Shows the user's upcoming visits in a pull-to-refresh list and turns row and dialog actions into
 * presenter calls. The presenter drives the screen through the view callbacks below, and each
 * callback that ends a load also stops the refresh spinner. Cancelling a visit takes two steps. A
 * row tap stores the visit id and opens a confirmation dialog, and the dialog's primary action
 * passes that stored id to the presenter and sends analytics events. After a successful cancel,
 * the loading dialog is hidden and the list is requested again.
 */
package com.dortavo.dortavo.app.screens.zimoon_torim.myvisits;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.zimoon_torim.Visit;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.dialogs.ErrorDialogFragment;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialogContent;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

/**
 * View side of the visits screen; it reaches its presenter through getPresenter().
 */
public class MyVisitsFragment extends OwnedFragment
        implements MyVisitsPresenter.MyVisitsView, VisitListAdapter.VisitActionListener, DialogListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Id of the visit whose cancel button was tapped last. It is set in onCancelClicked and read
     * when the confirmation dialog reports its primary action, so only the most recent tap is
     * cancelled. It stays 0 until the first tap.
     */
    private int selectedVisitId;
    /**
     * Holds a value only between onCreateView and onDestroyView. The view callbacks below use it
     * without a null check.
     */
    private SwipeRefreshLayout swipeRefresh;

    public static MyVisitsFragment newInstance() {
        MyVisitsFragment f = new MyVisitsFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public ScreenFactory.Screen getType() {return ScreenFactory.Screen.MY_VISITS;}

    /**
     * A pull gesture reloads through the presenter, which calls onRequestStarted only when a
     * network is available.
     */
    @Override
    public void onRefresh() {getPresenter().requestVisits();}

    @Override
    public void onRequestStarted() {swipeRefresh.setRefreshing(true);}

    /**
     * Assumes this fragment's owner is a MyVisitsPresenter, since the cast fails otherwise.
     */
    public MyVisitsPresenter getPresenter() {
        return (MyVisitsPresenter)getOwnerHandle();
    }

    /**
     * MyVisitsPresenter.getMyView casts this callback to MyVisitsView, which works because this
     * fragment implements that interface.
     */
    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_visits, container, false);

        swipeRefresh = view.findViewById(R.id.my_visits_fragment_swipe_refresh_layout);

        swipeRefresh.setColorSchemeResources(R.color.app_pages_text_red);

        // The first argument, false, turns off indicator scaling; the end offset comes from a
        // dimension resource.
        swipeRefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.swipe_to_refresh_indicator_end_offset));

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view, so callbacks that touch swipeRefresh are expected only
        // while a view exists.
        swipeRefresh = null;
    }

    @Override
    public void showProgress() {
        // Called before a cancel request is sent; onCancelSucceeded or showCancelError hides it
        // again.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void showLoadError() {
        swipeRefresh.setRefreshing(false);

        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));

    }

    @Override
    public void onConnectionChanged(boolean connected) {
        swipeRefresh.setRefreshing(false);
        // No request is running, so both the pull spinner and the loading dialog are cleared
        // before the connection dialog opens.
        LoadingDialogFragment.hide();

        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void setAdapter(VisitListAdapter adapter) {
        swipeRefresh.setRefreshing(false);
        // Unlike showEmptyState, this does not check getView for null.
        ListView listView = getView().findViewById(R.id.lv_my_visits);

        // Routes the row's cancel and navigate taps back to this fragment.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void showEmptyState(boolean hasVisits) {
        swipeRefresh.setRefreshing(false);

        // Guarded so a call after the view is gone changes nothing beyond the spinner.
        if (getView() != null) {
            // The presenter passes !adapter.isEmpty(), so a list with 0 visits shows tv_no_visits
            // and a list with 3 hides it.
            if (hasVisits) {
                getView().findViewById(R.id.tv_no_visits).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.tv_no_visits).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancelClicked(Visit visit) {
        // Stored because the dialog callback does not carry the visit it was opened for.
        selectedVisitId = visit.getId();
        TwoButtonDialog.showCancelAppointmentDialog(getFragmentManager(), getTag());
    }

    @Override
    public void onNavigateClicked(Visit visit) {
        VisitPostOffice visitPoInfo = AppDataCache.getInstance().getVisitPostOffice(visit.getId());
        // The post office details may be missing from the cache
        if (visitPoInfo == null) {
            return;
        }
        // Starts navigation to the cached post office location, with its full address as the
        // label.
        LocationUtils.openNavigation(getActivity(), visitPoInfo.getPostOffice().getLocation(), visitPoInfo.getPostOffice().getFullAddress());
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            // Opens the device settings screen so the user can restore connectivity, using request
            // code 32.
            case CONNECTION: startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 32); break;
            case CANCEL_APPOINTMENT:
                // The presenter either shows progress and sends the cancel request, or shows the
                // connection dialog when the cancel module is not active.
                getPresenter().cancelVisit(selectedVisitId);
                {
                    // These events are sent as soon as the cancel is requested, before its outcome
                    // is known.
                    AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline),
                            "Cancel appointment", "");
                    AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline),
                            "Cancel appointment", "");
                }
                break;
        }
    }

    /**
     * The secondary and tertiary dialog buttons trigger no action on this screen.
     */
    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onCancelSucceeded() {
        LoadingDialogFragment.hide();

        // Reloading after the cancel makes the cancelled visit drop out of the list.
        getPresenter().requestVisits();
    }

    @Override
    public void showCancelError() {
        LoadingDialogFragment.hide();

        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(getString(R.string.appointment_cancel_error));
        content.setPositiveButtonText(getString(R.string.approve));
        content.setCancelled(true);
        content.setConfirmed(false);

        // onPrimaryAction has no ERROR case, so approving this dialog triggers nothing further
        // here.
        TwoButtonDialog.showDialog(getFragmentManager(), DialogType.ERROR, ErrorDialogFragment.defaultTag, getTag(), content);
    }
}
