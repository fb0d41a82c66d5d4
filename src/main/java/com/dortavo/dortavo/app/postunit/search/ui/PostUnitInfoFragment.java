/*
 * Shows one post unit passed in under "args_key_item": its name, address, open hours, services,
 * accessibility features, open or closed status, messages and a news panel. onCreate reads the
 * unit, and onCreateView inflates the layout and fills it through bindViews. It then asks the
 * owning BannerNotificationsPresenter to fetch a banner for the unit's masad number, whose results
 * reach the news panel through showNotifications or showErrors. All control clicks go through
 * onClick. Calling needs CALL_PHONE, requested with code 58 and finished in onSuccess, and the
 * favorite is kept in AppDataCache as the unit's callflow location id.
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import com.google.android.gms.analytics.HitBuilders;

import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.screens.ScreenFactory;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;
import com.dortavo.dortavo.app.history.MessageListAdapter;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.app.views.HotNewsPanel;
import com.dortavo.dortavo.app.views.NonScrollExpandableListView;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import java.util.ArrayList;

public class PostUnitInfoFragment extends OwnedFragment implements View.OnClickListener, BannerNotificationsPresenter.NotificationsView, DialogListener {

    /**
     * Also sent as the analytics screen name in onFirstResume.
     */
    public static final String TAG = "k";

    private HotNewsPanel hotNewsPanel;
    ListView accessibilityList;
    private ImageView arrowImage;
    /**
     * onClick flips this after starting each animation, so the next tap on the accessibility
     * button runs the opposite animation. It starts false, so the first tap expands.
     */
    private boolean accessibilityExpanded;
    /**
     * Read as the open height of the accessibility list in both animations. Nothing in this class
     * assigns it, so it holds whatever the layout listener or another package member writes, or 0
     * until then.
     */
    int expandedHeight;
    private TextView favoriteText;
    private TextView appointmentText;

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.POST_UNIT_INFO;
    }

    /**
     * Set in onCreate and cleared in onDestroy. bindViews and every click handler dereference it
     * without a check, so they must run between those two calls.
     */
    private PostUnit postUnit;

    public PostUnitInfoFragment() {
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * The bundle must hold a Parcelable PostUnit under "args_key_item". onCreate reads it without
     * a null check, and a missing unit fails later in onCreateView.
     */
    public static PostUnitInfoFragment newInstance(Bundle arguments) {
        PostUnitInfoFragment fragment = new PostUnitInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which the suppressed ConstantConditions warning
        // covers.
        postUnit = getArguments().getParcelable("args_key_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_unit_info, container, false);
        bindViews(view);
        // The listener is added before the first layout pass, so it can see the list once it has
        // been measured. It receives the fragment itself.
        accessibilityList.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureHeightListener(this));

        BannerNotificationsPresenter presenter = getPresenter();

        // The masad number is parsed as a decimal int. A null or non-numeric value throws
        // NumberFormatException, and view creation fails.
        presenter.fetchBanner(Integer.parseInt(postUnit.getMasadNumber()));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postUnit = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // showNotifications and showErrors use this panel without a null check, so they may be
        // called only while the view exists.
        hotNewsPanel = null;
    }

    /**
     * Nothing changes on screen when a request starts.
     */
    @Override
    public void onRequestStarted() {

    }

    /**
     * Fills every view from postUnit. The navigate, call and schedule icons get this fragment as
     * click listener only when their data exists; otherwise they get a disabled drawable and no
     * listener. As a result, onClick never handles those actions for a unit lacking an address, a
     * phone or a positive callflow location id.
     */
    private void bindViews(View view) {
        hotNewsPanel = view.findViewById(R.id.hot_news_panel);
        hotNewsPanel.setInitialPanelState(HotNewsPanel.PanelState.CLOSED);

        arrowImage = view.findViewById(R.id.arrow_direction);

        favoriteText = view.findViewById(R.id.iv_post_unit_fav);

        appointmentText = view.findViewById(R.id.order_appointment_upfront_text_view);

        TextView titleTextView = view.findViewById(R.id.tv_post_unit_info_title);
        TextView addressTextView = view.findViewById(R.id.tv_post_unit_info_address);
        TextView specialServicesTextView = view.findViewById(R.id.tv_special_services_title);

        titleTextView.setText(postUnit.getUnitName());

        // With an empty address, the layout's own text stays in the address view.
        if (!TextUtils.isEmpty(postUnit.getFullAddress()))
            addressTextView.setText(postUnit.getFullAddress());

        ImageView iconNavigate = view.findViewById(R.id.iv_post_unit_info_navigate);

        if (TextUtils.isEmpty(postUnit.getFullAddress())) {
            iconNavigate.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.navigate_disabled));
        } else {
            iconNavigate.setOnClickListener(this);
        }

        ImageView iconCall = view.findViewById(R.id.iv_post_unit_info_call);

        if (TextUtils.isEmpty(postUnit.getPhoneNumber())) {
            iconCall.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.dial_red_disabled));
        } else {
            iconCall.setOnClickListener(this);
        }

        ImageView iconSchedule = view.findViewById(R.id.iv_post_unit_info_schedule);

        // The same callflow location id also gates the favorite button below. Any value of 0 or
        // less counts as none.
        if (postUnit.getCallflowLocationId() <= 0) {
            iconSchedule.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.appointment_disabled));
        } else {
            iconSchedule.setOnClickListener(this);
        }
        String[] openHours = postUnit.getOpenHoursForDisplay();

        final LinearLayout valuesContainer = view.findViewById(R.id.ll_post_unit_info_open_hours_container);

        // Counts only non-empty entries, so the first visible row is the one flagged as first.
        // With ["", "Sun 8-12", "Mon 8-12"], "Sun 8-12" gets true and "Mon 8-12" gets false.
        int counter = 0;

        // add an open hours row to the values' container.
        for (String openHour : openHours) {
            if (!TextUtils.isEmpty(openHour)) {
                addOpenHoursRow(openHour, valuesContainer, 0 == counter);
                ++counter;
            }
        }

        ListView servicesList = view.findViewById(R.id.lv_post_unit_info_services);

        ServiceListAdapter serviceListAdapter = new ServiceListAdapter();

        // getServices is assumed non-null. With an empty list the section title is hidden and the
        // list gets no adapter.
        if (postUnit.getServices().size() > 0) {
            serviceListAdapter.setServices(postUnit.getServices());
            servicesList.setAdapter(serviceListAdapter);
        } else {
            specialServicesTextView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.acc_btn).setOnClickListener(this);
        accessibilityList = view.findViewById(R.id.acc_list);
        AccessibilityAdapter accessibilityAdapter = new AccessibilityAdapter();
        // Without accessibility items the list keeps no adapter, but the expand button still
        // animates its height.
        if (postUnit.getAccessibility().size() > 0) {
            accessibilityAdapter.setItems(postUnit.getAccessibility());
            accessibilityList.setAdapter(accessibilityAdapter);
        }

        // A disabled view does not deliver clicks, so the listener attached below acts only for
        // units with a positive location id.
        if (postUnit.getCallflowLocationId() <= 0) {
            favoriteText.setEnabled(false);
            favoriteText.setAlpha(0.3f);
        } else {
            favoriteText.setEnabled(true);
            favoriteText.setAlpha(1);
        }

        // A stored id of 0 never counts as a match, so a unit whose id is 0 keeps the layout's
        // default label.
        int locationId = AppDataCache.getInstance().getFavoritePostUnitId();
        if (locationId != 0 && locationId == postUnit.getCallflowLocationId()) {
            favoriteText.setText(R.string.post_office_remove_fav);
        }
        favoriteText.setOnClickListener(this);
        //branch status
        ImageView icon = view.findViewById(R.id.branch_status_icon);
        TextView status = view.findViewById(R.id.branch_status_text);
        // isOpen chooses the icon, the text and the color together: open_ic with the open color,
        // or closed_ic with application red.
        if (postUnit.isOpen()) {
            icon.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.open_ic));
            status.setText(App.getContext().getString(R.string.open));
            status.setTextColor(ContextCompat.getColor(App.getContext(), R.color.open));
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.closed_ic));
            status.setText(App.getContext().getString(R.string.close));
            status.setTextColor(ContextCompat.getColor(App.getContext(), R.color.application_red));
        }

        // A null or empty message list leaves the expandable list without an adapter.
        if (postUnit.getMessages() != null) {
            if (postUnit.getMessages().size() > 0) {
                NonScrollExpandableListView messagesList = view.findViewById(R.id.expand_list);
                // Runs before the adapter is built, so the adapter receives the message list after
                // this call has run on it.
                postUnit.setTempHourToMessage();
                MessageListAdapter messageListAdapter = new MessageListAdapter(postUnit.getMessages());
                messagesList.setAdapter(messageListAdapter);
            }
        }

        //branch waiting time
        ImageView iconWaitTime = view.findViewById(R.id.wait_status_icon);
        TextView noWaitTime = view.findViewById(R.id.wait_time_text);

        // The wait-time icon and text are always hidden here, whatever the unit holds.
        noWaitTime.setVisibility(View.GONE);
        iconWaitTime.setVisibility(View.GONE);
        if (postUnit.isMakeAppointment()) {
            appointmentText.setVisibility(View.VISIBLE);
        } else {
            appointmentText.setVisibility(View.GONE);
        }

        // Fills the news panel from the unit's own general message. This happens before
        // onCreateView starts the banner fetch.
        loadHotNews();
    }

    /**
     * Builds one full-width text row with a top margin and weight 1, and appends it to the
     * container. Rows appear in the order of the calls.
     */
    private void addOpenHoursRow(String text, ViewGroup containerView, boolean isFirstRow) {
        TextView tv = new OpenSansHebrewRegularTextView(App.getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.post_unit_info_open_hours_top_margin), 0, 0);
        lp.weight = 1;
        tv.setLayoutParams(lp);
        tv.setText(text);
        // getDimension returns pixels while setTextSize(float) expects sp, so the pixel value is
        // divided by the display density. For example, 21 px at density 1.5 gives 14, which
        // matches sp when the font scale is 1.
        float sizeInSp = getResources().getDimension(R.dimen.text_size_branch_info_small) / getResources().getDisplayMetrics().density;
        tv.setTextSize(sizeInSp);
        int color = ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray);
        tv.setTextColor(color);
        containerView.addView(tv);
    }

    /**
     * Always produces exactly one item: the title and description joined by a space, with null
     * parts replaced by "". With both null, the single item is " ".
     */
    private void loadHotNews() {
        ArrayList<String> listNews = new ArrayList<>();

        listNews.add((postUnit.getGeneralMessageTitle() != null ? postUnit.getGeneralMessageTitle() : "") + " " + (postUnit.getGeneralMessageDescription() != null ? postUnit.getGeneralMessageDescription() : ""));
        showNotifications(listNews);
    }

    @Override
    public void showNotifications(ArrayList<String> alerts) {
        hotNewsPanel.setNewsItems(alerts);
    }

    @Override
    public void showErrors(ArrayList<String> errorAlerts) {
        hotNewsPanel.setNewsItems(errorAlerts);
    }

    /**
     * The screen name is set before the screen-view hit is built and sent, so that hit is reported
     * under TAG.
     */
    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        AnalyticsTracker.getTracker().setScreenName(TAG);

        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each case ends in break, so one tap triggers exactly one action; unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs the tap to both analytics trackers, then opens navigation with the unit's
            // coordinates and address. The address is non-empty here, since bindViews attaches
            // this listener only in that case.
            case R.id.iv_post_unit_info_navigate: {
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Branch navigate", postUnit.getUnitName());
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Branch navigate", postUnit.getUnitName());
                LocationUtils.openNavigation(getActivity(), postUnit.getLatLng(), postUnit.getFullAddress());
            }
            break;
            case R.id.iv_post_unit_info_call: {// Check if we have runtime permission CALL_PHONE
                // If we have permission - make a call
                if (isPermissionGranted(Manifest.permission.CALL_PHONE)) {
                    callBranch();
                    // If we don't have permission - determine if we should show explanation, or just request permission
                } else if (FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    // The snackbar stays until dismissed. Its approve action gets this fragment,
                    // so the permission flow can continue from here.
                    Snackbar snackbar = getMainActivity().makeSnackbar(getString(R.string.call_permission_rationale_hebrew),
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.approve), new CallPermissionClickListener(this));
                    snackbar.show();
                } else {
                    // The code 58 must match the check in onSuccess, which places the call once
                    // the permission is granted.
                    requestPermissionTracked(Manifest.permission.CALL_PHONE, 58);
                }
            }
            break;
            case R.id.iv_post_unit_info_schedule: {
                // Taps arriving while the fragment is not resumed are ignored, so no screen is
                // pushed from a paused fragment.
                if (!isFragmentResumed()) {
                    return;
                }
                // The booking screens take a PostOffice, so the unit is converted first. Both
                // branches pass it under "args_key_post_office" and differ only in the target
                // screen.
                PostOffice postOffice = new PostOffice();
                postOffice.convertPostUnitToPostOffice(postUnit);

                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Schedule appointment", postUnit.getUnitName());
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Schedule appointment", postUnit.getUnitName());

                if (postOffice.hasSingleService()) {
                    // if the branch has only one service, go directly to time appointment selection
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("args_key_post_office", postOffice);
                    OAPendingFragmentEntry pendingFragmentEntry = new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CALENDAR, bundle);
                    forwardEntry(pendingFragmentEntry, true);

                } else {
                    // otherwise - go to service type selection screen first.
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("args_key_post_office", postOffice);

                    OAPendingFragmentEntry entry = new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CHOOSE_SERVICE, arguments);
                    forwardEntry(entry, true);

                }
            }
            break;
            case R.id.acc_btn: {
                // Expanding animates the list from 0 to expandedHeight over 200 ms and rotates the
                // arrow 180 degrees around X, flipping it vertically. Collapsing reverses both.
                if (!accessibilityExpanded) {
                    animateHeight(accessibilityList, 0, expandedHeight, 200);
                    arrowImage.animate().rotationX(180).setDuration(200).start();
                    accessibilityExpanded = true;
                } else {
                    animateHeight(accessibilityList, expandedHeight, 0, 200);
                    arrowImage.animate().rotationX(0).setDuration(200).start();
                    accessibilityExpanded = false;
                }
            }
            break;
            case R.id.iv_post_unit_fav: {
                // The cache holds a single favorite id. Adding this unit therefore replaces any
                // other unit stored before, and tapping again clears it.
                if (AppDataCache.getInstance().getFavoritePostUnitId() == postUnit.getCallflowLocationId()) {
                    AppDataCache.getInstance().clearFavoritePostUnitId();
                    favoriteText.setText(R.string.post_office_add_fav);
                } else {
                    AppDataCache.getInstance().setFavoritePostUnitId(postUnit.getCallflowLocationId());
                    favoriteText.setText(R.string.post_office_remove_fav);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. If no
     * activity can handle the intent, nothing starts, but the analytics events have already been
     * sent.
     */
    private void callBranch() {
        AnalyticsTracker.sendEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Call branch", postUnit.getUnitName());
        AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.inner_post_unit_search_toolbar_headline), "Call branch", postUnit.getUnitName());
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The phone number is inserted into the action_call_data format string to build the
        // intent's URI.
        intent.setData(Uri.parse(String.format(App.getContext().getString(R.string.action_call_data), postUnit.getPhoneNumber())));

        if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Animates between two integer heights with deceleration. Each frame's value goes to a
     * HeightAnimatorListener built for the view, and nothing cancels an animation already running.
     */
    public static void animateHeight(final View view, int from, int to, long duration) {
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(duration);
        va.addUpdateListener(new HeightAnimatorListener(view));
        va.start();
    }

    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
        super.onSuccess(isOwn, requestId, permission, requestCode);
        if (isOwn && requestCode == 58) callBranch();
    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {
        super.onFailure(isOwn, requestId, permission, requestCode);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // The lost-connection dialog is shown only when the connection is lost.
        if (!connected)
            TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            case CONNECTION:
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 11);
            break;
            default:
                break;
        }
    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    /**
     * Casts the owner handle, so an owner that is not a BannerNotificationsPresenter throws
     * ClassCastException on first use in onCreateView.
     */
    public BannerNotificationsPresenter getPresenter() {
        return (BannerNotificationsPresenter) getOwnerHandle();
    }
}
