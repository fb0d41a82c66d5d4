/*
 * Maps each ScreenType to a newly created fragment. newInstance stores the required initial entry
 * and the right-to-left flag in the fragment's arguments Bundle, so both survive the fragment
 * being re-created. createFragment hands the entry's Bundle to the screens that take arguments,
 * builds the tab screens with no arguments, and gives the three web-view screens fixed URL and
 * title resource ids. The search hooks show and hide the keyboard through the app host, and
 * restoreToolbar hands off to the toolbar host.
 */
package com.dortavo.dortavo.app.fragments;

import android.app.Fragment;
import android.os.Bundle;

import app.error.UndefinedEnumException;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.fragments.about.AboutFragment;
import com.dortavo.dortavo.app.appointment.CalendarFragment;
import com.dortavo.dortavo.app.appointment.confirmation.AppointmentConfirmationFragment;
import com.dortavo.dortavo.app.schedule.PlanVisitTabsFragment;
import com.dortavo.dortavo.app.schedule.ScheduleVisitsTabsFragment;
import com.dortavo.dortavo.app.chooseservice.ChooseServiceFragment;
import com.dortavo.dortavo.app.fragments.general.WebViewFragment;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteFragment;
import com.dortavo.dortavo.app.currency.CurrencyTabsFragment;
import com.dortavo.dortavo.app.screens.trackdeliveries.item.DeliveryItemInfoFragment;
import com.dortavo.dortavo.app.trackdeliveries.ui.TrackDeliveriesFragment;
import com.dortavo.dortavo.app.postunit.search.ui.PostUnitInfoFragment;
import com.dortavo.dortavo.app.postunit.search.ui.PostUnitSearchFragment;
import com.dortavo.dortavo.app.ui.locatezip.tabs.LocateZipTabsFragment;
import com.dortavo.dortavo.base.fragment.FragmentFactory;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;

public class ScreenFragmentFactory extends FragmentFactory<ScreenFragmentFactory.ScreenType> {

    public enum ScreenType {
        AUTOCOMPLETE,
        SEARCH_OFFICES,
        CHOOSE_SERVICE,
        CALENDAR,
        APPOINTMENT_CONFIRMED,
        POST_UNIT_SEARCH,
        TRACK_DELIVERIES,
        ZIP_SEARCH_TABS,
        CURRENCY_RATES,
        DELIVERY_INFO,
        POST_UNIT_INFO,
        CONTACT_US,
        PRICE_CALCULATOR,
        POST_UNIT_INFO_COLLECTION,
        PRIVACY_POLICY,
        MY_POST
    }

    public static ScreenFragmentFactory newInstance(OAPendingFragmentEntry<ScreenType> initialPendingFragmentEntry, boolean isRtl) {

        // A null entry is rejected here, so no factory is ever built without an initial screen.
        if (initialPendingFragmentEntry == null)
            throw new IllegalArgumentException("One should always provide a non null initialFragmentEntry");

        ScreenFragmentFactory fragment = new ScreenFragmentFactory();
        Bundle bundle = new Bundle();
        // The two key strings must match whatever reads these arguments back. putParcelable
        // compiles only because OAPendingFragmentEntry is Parcelable.
        bundle.putParcelable("args_key_initial_fragment_entry", initialPendingFragmentEntry);
        bundle.putBoolean("args_key_rtl", isRtl);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public Fragment createFragment(OAPendingFragmentEntry<ScreenType> entry) {

        // Switching on an enum throws NullPointerException if getType() returns null, so every
        // entry needs a type.
        switch (entry.getType()) {
            case AUTOCOMPLETE:
                return AutocompleteFragment.newInstance(entry.getBundle());
            // The mapping follows the code, not the names: SEARCH_OFFICES opens
            // PlanVisitTabsFragment and POST_UNIT_SEARCH opens ScheduleVisitsTabsFragment.
            case SEARCH_OFFICES:
                return PlanVisitTabsFragment.newInstance();
            case CHOOSE_SERVICE:
                return ChooseServiceFragment.newInstance(entry.getBundle());
            case CALENDAR:
                return CalendarFragment.newInstance(entry.getBundle());
            case APPOINTMENT_CONFIRMED:
                return AppointmentConfirmationFragment.newInstance(entry.getBundle());
            case POST_UNIT_SEARCH:
                return ScheduleVisitsTabsFragment.newInstance();
            case POST_UNIT_INFO:
                return PostUnitInfoFragment.newInstance(entry.getBundle());
            case TRACK_DELIVERIES:
                return TrackDeliveriesFragment.newInstance();
            case DELIVERY_INFO:
                return DeliveryItemInfoFragment.newInstance(entry.getBundle());
            case ZIP_SEARCH_TABS:
                return LocateZipTabsFragment.newInstance();
            case CURRENCY_RATES:
                return CurrencyTabsFragment.newInstance();
            case CONTACT_US:
                return AboutFragment.newInstance();
            // The three web-view screens differ only in their URL and title string ids. MY_POST
            // and PRIVACY_POLICY take their titles from navigation-menu strings.
            case PRICE_CALCULATOR:
                return WebViewFragment.newInstance(R.string.price_calculator_webview_url, R.string.price_calculator_toolbar_headline);
            // POST_UNIT_INFO_COLLECTION opens PostUnitSearchFragment and passes the entry's Bundle
            // on.
            case POST_UNIT_INFO_COLLECTION:
                return PostUnitSearchFragment.newInstance(entry.getBundle());
            case MY_POST:
                return WebViewFragment.newInstance(R.string.my_post_webview_url, R.string.navigation_menu_my_post);
            case PRIVACY_POLICY:
                return WebViewFragment.newInstance(R.string.privacy_policy_webview_url, R.string.navigation_menu_privacy_policy);
        }
        // All 16 current constants have a case, so this is reached only by a constant added to
        // ScreenType without one. Java also needs it because the switch does not return on every
        // path.
        throw new UndefinedEnumException(entry.getKey(), entry.getType().getClass());
    }

    /**
     * Hooks for a search screen (AutocompleteFragment) shown in this container. The search bar
     * has the focus once the search opens, so the keyboard is shown for it.
     */
    public void onSearchOpened() {
        // Pairs with onSearchClosed, which hides the keyboard again.
        getAppHost().showKeyboard();
    }

    public void onSearchViewCreated() {
        // nothing to prepare beyond onSearchOpened
    }

    public void onSearchClosed() {
        getAppHost().hideKeyboard();
    }

    /**
     * Clears the search text. The screen below sets its own toolbar state again when its view is
     * created.
     */
    public void restoreToolbar() {
        // The factory keeps no toolbar state of its own; the reset is done entirely by the toolbar
        // host.
        getToolbarHost().resetToolbar();
    }
}
