/*
 * Drives the plan-visit section from the app's start, with a last known GPS location for the
 * device or none. It checks the offices list: nearest first, the next page on scroll, pull to
 * refresh, search, favourites, choosing an office, the map toggle and the no-network dialog.
 * openPlanVisit clears any favourite, sets the location, starts the app and opens
 * SCHEDULE_APPOINTMENT through a pending fragment entry. officeList then waits for more than one
 * row before a test reads the list. Offices are read as PostOffice items from the adapter, and
 * fragments are found at any depth of the fragment managers.
 */
package com.dortavo.dortavo;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.store.AppDataCache;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.aroundme.list.AroundMeListFragment;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuFragment;
import com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map.AroundMeMapFragment;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Planning a visit from the offices around me (section SCHEDULE_APPOINTMENT) against the stand-in
 * server, which holds 17 offices of the queue API.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanVisitTest extends AppRun {

    /**
     * Latitude first, then longitude, the order in which openPlanVisit reads them.
     */
    private static final double[] HAIFA = {32.80, 34.99};

    @Test
    public void officesLoadNearestFirstWithTheNextPageOnScrollAndReloadOnPull() {
        MainActivity main = openPlanVisit(HAIFA);
        ListView list = officeList(main);
        // The first page holds 15 offices followed by a loading row, so positions 0 to 14 are
        // offices and 15 is the loading row.
        assertEquals("15 offices and the loading row", 16, list.getAdapter().getCount());
        assertEquals("Haifa Hadar", office(list, 0).getName());
        // getDistance returns formatted text, so the comparison includes the unit.
        assertEquals("1.4 km", office(list, 0).getDistance());
        assertEquals("Tiberias Habanim", office(list, 2).getName());
        waitFor("the banner", () -> ((TextView) main.findViewById(R.id.tv_hot_news)).getText().toString().contains("Book your visit"));

        // Moves the selection one row at a time up to 12, idling after each move, so the list
        // scrolls toward its end and asks for the next page.
        for (int i = 1; i <= 12; i++) {
            list.setSelection(i);
            idle();
        }
        // The count grows from 16 to 18 when the next page is added, and position 16 is then an
        // office.
        waitFor("the second page", () -> list.getAdapter().getCount() == 18);
        assertEquals("Eilat Hatmarim", office(list, 16).getName());

        pullToRefresh(main);
        // A refresh drops the added page and reloads only the first page, so the count returns to
        // 16.
        waitFor("the first page again", () -> list.getAdapter().getCount() == 16);

        // The map button hides the list and stays selected; the list button brings the list back.
        main.findViewById(R.id.btn_map).performClick();
        idle();
        assertTrue(main.findViewById(R.id.btn_map).isSelected());
        assertFalse(list.isShown());
        main.findViewById(R.id.btn_list).performClick();
        idle();
        assertTrue(list.isShown());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        assertEquals("my visits", 0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        waitFor("no visits yet", () -> main.findViewById(R.id.tv_no_visits).getVisibility() == View.VISIBLE);
    }

    @Test
    public void typingSearchesThePhrase() {
        MainActivity main = openPlanVisit(null);
        ListView list = officeList(main);
        EditText searchBar = (EditText) main.findViewById(R.id.search_bar);
        // The phrase is typed with spaces around it, yet Sokolov offices are found. A count of 3
        // gives offices at positions 0 and 1.
        searchBar.setText(" Sokolov ");
        waitFor("the offices on Sokolov street", () -> list.getAdapter().getCount() == 3);
        assertEquals("Herzliya Sokolov", office(list, 0).getName());
        assertEquals("Holon Sokolov", office(list, 1).getName());
        // Clearing the text brings back the unfiltered first page of 16 rows.
        searchBar.setText("");
        waitFor("all offices", () -> list.getAdapter().getCount() == 16);
    }

    @Test
    public void aFavouriteMovesToTheTopAndStaysThereOnReload() {
        MainActivity main = openPlanVisit(HAIFA);
        ListView list = officeList(main);
        list.setSelection(2);
        idle();
        // The list keeps child views only for rows on screen, so row 2's child index is its
        // position minus the first visible position.
        list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.tv_po_favorite).performClick();
        idle();
        // The favourite jumps to position 0 and the nearest office moves down to 1.
        assertEquals("Tiberias Habanim", office(list, 0).getName());
        assertEquals("Haifa Hadar", office(list, 1).getName());

        pullToRefresh(main);
        waitFor("the reload", () -> !refreshLayout(main).isRefreshing());
        // After the reload the favourite is still first, and its button now offers removal.
        assertEquals("Tiberias Habanim", office(list, 0).getName());
        list.setSelection(0);
        idle();
        assertEquals(main.getString(R.string.post_office_remove_fav),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_po_favorite)).getText().toString());
        // Clears the favourite held by the AppDataCache singleton, so it does not reorder lists in
        // later tests.
        AppDataCache.getInstance().clearFavoritePostUnitId();
    }

    @Test
    public void choosingAnOfficeOpensItsServicesOrTheCalendar() {
        MainActivity main = openPlanVisit(HAIFA);
        // Position 15 is the loading row after the 15 offices; clicking it opens nothing and the
        // list stays shown.
        officeList(main).performItemClick(null, 15, 15); // the loading row opens nothing
        idle();
        assertTrue(officeList(main).isShown());
        officeList(main).performItemClick(null, 0, 0); // Haifa Hadar: two services
        waitFor("the choose-service screen", () -> main.findViewById(R.id.lv_choose_service) != null);

        // Back from the service choice returns to the list, and officeList waits for it again
        // before it is read.
        main.onBackPressed();
        ListView list = officeList(main);
        assertEquals("Tiberias Habanim", office(list, 2).getName());
        list.performItemClick(null, 2, 2); // one service
        waitFor("the calendar", () -> main.findViewById(R.id.calendar_fragment_office_name) != null);
        assertEquals("Tiberias Habanim", ((TextView) main.findViewById(R.id.calendar_fragment_office_name)).getText().toString());
    }

    @Test
    public void withoutNetworkASearchOffersSettingsAndSearchesOnReturn() {
        MainActivity main = openPlanVisit(null);
        ListView list = officeList(main);
        // The NetworkInfo returned here is handed back to network before the dialog is answered,
        // so the search made on return from settings runs with a connection.
        NetworkInfo network = network(null);
        ((EditText) main.findViewById(R.id.search_bar)).setText("Holon");
        waitFor("the connection dialog", () -> find(main, DialogFragment.class) != null);

        network(network);
        // btn_cancel_yes on the connection dialog starts the system settings screen.
        find(main, DialogFragment.class).getDialog().findViewById(R.id.btn_cancel_yes).performClick();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Returning from settings with RESULT_CANCELED still runs the search for Holon, which
        // leaves 2 rows with Holon Sokolov first.
        Shadows.shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor("the offices of the phrase", () -> list.getAdapter().getCount() == 2);
        assertEquals("Holon Sokolov", office(list, 0).getName());
    }

    @Test
    public void theOfficesListAloneShowsAtFirst() {
        MainActivity main = openPlanVisit(null);
        officeList(main);
        // When the section opens, the map fragment is hidden and the list button is selected.
        assertTrue(find(main, AroundMeMapFragment.class).isHidden());
        assertTrue(main.findViewById(R.id.btn_list).isSelected());
    }

    /** The map listens to every permission answer; here it has no map (no Play services). */
    @Test
    public void grantingLocationOnTheScreenAfterADenialKeepsItRunning() {
        MainActivity main = startMain();
        answerPermissions(main, PackageManager.PERMISSION_DENIED); // asked on the default section
        openSection(main);
        officeList(main);
        // Opening the section asks again for fine location, although it was denied on the start
        // section.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the answer is delivered. The refresh then has to finish
        // with the activity still running.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        pullToRefresh(main);
        waitFor("the reload", () -> !refreshLayout(main).isRefreshing());
    }

    private static ListView officeList(MainActivity main) {
        // More than one row is required, because one row alone does not show that offices have
        // arrived.
        waitFor("the offices", () -> {
            ListView list = (ListView) main.findViewById(R.id.around_me_fragment_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        return (ListView) main.findViewById(R.id.around_me_fragment_listview);
    }

    private static PostOffice office(ListView list, int position) {
        return (PostOffice) list.getAdapter().getItem(position);
    }

    private static SwipeRefreshLayout refreshLayout(MainActivity main) {
        return (SwipeRefreshLayout) main.findViewById(R.id.around_me_fragment_swipe_refresh_layout);
    }

    /** What the pull gesture calls: the list fragment is the refresh layout's listener. */
    private static void pullToRefresh(MainActivity main) {
        find(main, AroundMeListFragment.class).onRefresh();
        // onRefresh itself sets the spinner, so a later wait for isRefreshing to turn false marks
        // the reload as finished.
        assertTrue(refreshLayout(main).isRefreshing());
    }

    /** The app from its start to the plan-visit section, the device at the given position (or none), no favourite. */
    private static MainActivity openPlanVisit(double[] position) {
        // Clears any favourite first, so the order depends on distance alone.
        AppDataCache.getInstance().clearFavoritePostUnitId();
        if (position != null) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            location.setAccuracy(10);
            // The provider is enabled and the fix stored as the last known GPS location before the
            // app starts, so the app can read it on its first request.
            Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        MainActivity main = startMain();
        openSection(main);
        return main;
    }

    /**
     * Opens SCHEDULE_APPOINTMENT as a menu choice opens a section: the pending section is committed
     * when the box menu (open on the first launches) closes, else at once. No menu item produces it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openSection(MainActivity main) {
        try {
            // Section is looked up by its binary name MainActivity$Section and its constant by
            // name; raw types are why the warnings are suppressed.
            Class section = Class.forName(MainActivity.class.getName() + "$Section");
            OAPendingFragmentEntry entry = new OAPendingFragmentEntry(Enum.valueOf(section, "SCHEDULE_APPOINTMENT"), null);
            entry.setEnabled(false);
            main.setPendingFragmentEntry(entry);
        } catch (ClassNotFoundException e) {
            // A missing Section class fails the test as an assertion rather than an unchecked
            // exception.
            throw new AssertionError(e);
        }
        BoxMenuFragment box = (BoxMenuFragment) main.getFragmentManager().findFragmentByTag(BoxMenuFragment.TAG);
        // When the box is OPENED, back closes it and the close commits the pending section;
        // otherwise the entry is committed directly.
        if (box.getMenuState() == BoxMenuFragment.MenuState.OPENED) {
            main.onBackPressed();
        } else {
            main.commitPendingFragment();
        }
        idle();
    }

    /** The first fragment of the type with a view (or a dialog), at any depth. */
    private static <F extends Fragment> F find(MainActivity main, Class<F> type) {
        // The filter skips fragments of the type that have no view, unless they are dialogs.
        return find(main.getFragmentManager(), type, f -> f.getView() != null || f instanceof DialogFragment);
    }
}
