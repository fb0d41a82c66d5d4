/*
 * Drives MainActivity under Robolectric through the post unit search. Each test opens the search
 * with openSearch, acts on the filter fragment's views and dialogs, and then polls the list rows,
 * the banner text or the cache through waitFor with a label and a condition. Units, services and
 * types are read from AppDataCache, whose sync date and favourite are reset before every test so
 * each one loads afresh. The helpers find fragments, dialogs and views by class, tag, id or title,
 * read private fields by reflection, and answer permission requests the way the system would.
 */
package com.dortavo.dortavo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.CacheableData;
import app.store.AppDataCache;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitAdapter;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitFilterConstraint;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitSearchResultsFilterFragment;
import com.dortavo.dortavo.app.network.server_models.PostUnitSM;
import com.dortavo.dortavo.app.picker.DayTimePickerDialog;
import com.dortavo.dortavo.app.postunit.search.map.MapResultsFragment;
import com.dortavo.dortavo.app.postunit.search.ui.PostUnitInfoFragment;
import com.dortavo.dortavo.app.postunit.search.ui.PostUnitSearchFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The default section from the app's start: post unit search, its filters, list and map, a unit's
 * details, the banner strip and the 401 path, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostUnitSearchTest extends AppRun {

    /** The units and the favourite are cached across tests; each test loads from the server with none set. */
    @Before
    @SuppressWarnings("unchecked")
    public void forgetCachedUnits() throws Exception {
        // Reaches the private lastSyncDate by reflection and sets it to the epoch so the cached
        // units count as old and the next start loads them again. Clearing the favourite means the
        // details test always starts with no favourite set.
        Field sync = AppDataCache.class.getDeclaredField("lastSyncDate");
        sync.setAccessible(true);
        ((CacheableData<Date>) sync.get(AppDataCache.getInstance())).set(new Date(0));
        AppDataCache.getInstance().clearFavoritePostUnitId();
    }

    @Test
    public void unitsServicesTypesAndWaitTimesLoadIntoTheListAndTheBannerStrip() {
        MainActivity main = openSearch();
        // Five units, five checked services and three unit types are the loaded data that the
        // other tests' counts rely on. Haifa Hadar has a wait level and Dizengoff Center Agency
        // has none.
        assertEquals(5, AppDataCache.getInstance().getPostUnits().size());
        assertEquals(5, AppDataCache.getInstance().getCheckedServiceUnits().size());
        assertEquals(3, AppDataCache.getInstance().getServiceUnitTypes().size());
        assertNotNull(unit("Haifa Hadar").getWaitLevel());
        assertNull(unit("Dizengoff Center Agency").getWaitLevel());
        assertEquals("Jerusalem Main", unit("Jerusalem Main").getUnitName());
        assertEquals("Post office", unit("Jerusalem Main").getUnitType().getTitle());
        assertEquals(5, unit("Jerusalem Main").getServices().size());
        // The banner strip is read from the main panel and polled, because its text may arrive
        // after the list has loaded.
        waitFor("the banners of the strip", () -> hotNews(tabsView(main)).contains("Book your visit to the post office in advance"));
    }

    @Test
    public void freeTextFiltersNameCityAndNumberShowsTheEmptyTextAndSwipeRefreshResetsIt() {
        MainActivity main = openSearch();
        PostUnitSearchResultsFilterFragment filter = filter(main);
        EditText search = filter.getView().findViewById(R.id.et_post_unit_text_search);
        // The free text matches by city, branch number or name: "Haifa" finds one unit by city,
        // "210" finds one by branch number, and "Nazareth" finds nothing, which must show the
        // empty text.
        search.setText("Haifa");
        waitFor("the city match", () -> rows(main).equals(names("Haifa Hadar")));
        search.setText("210");
        waitFor("the branch number match", () -> rows(main).equals(names("Jerusalem Main")));
        search.setText("Nazareth");
        waitFor("no match", () -> rows(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_results).getVisibility());
        // The delete icon empties the text, which must bring back all five rows and hide the empty
        // text again.
        filter.getView().findViewById(R.id.iv_post_unit_text_delete).performClick();
        waitFor("all units again", () -> rows(main).size() == 5);
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_results).getVisibility());

        search.setText("Nazareth");
        waitFor("no match", () -> rows(main).isEmpty());
        // onRefresh must clear the search text and hide the empty text, not only reload, so the
        // list returns to all five rows.
        filter.onRefresh();
        waitFor("the reset list without the empty text", () -> rows(main).size() == 5
                && main.findViewById(R.id.tv_no_results).getVisibility() == View.GONE);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void servicesAndUnitTypesPickersFilterAndClear() {
        MainActivity main = openSearch();
        View filter = filter(main).getView();
        TextView services = filter.findViewById(R.id.tv_services_dropdown);
        // The dropdown opens the service picker, which pick fills and submits. One service ticked
        // out of five shows as "1 of 5 services".
        services.performClick();
        pick("Passport photos");
        waitFor("units with passport photos", () -> rows(main).equals(names("Jerusalem Main")));
        assertEquals("1 of 5 services", services.getText().toString());

        filter.findViewById(R.id.tv_units_dropdown).performClick();
        // Unit types are chosen first and two services after them; the wait label shows the result
        // as parcel pickup at offices and parcel centres, three rows.
        pick("Post office", "Parcel center");
        services.performClick();
        pick("Passport photos", "Parcel pickup");
        waitFor("parcel pickup at offices and parcel centres", () -> rows(main).equals(names("Tel Aviv Central", "Jerusalem Main", "Beer Sheva Old City")));

        // Clearing the unit types leaves the two chosen services in force, hence four rows.
        // Clearing the services as well returns all five rows and resets the text to "All
        // services".
        filter.findViewById(R.id.iv_units_dropdown_delete).performClick();
        waitFor("unit types cleared", () -> rows(main).size() == 4);
        filter.findViewById(R.id.iv_services_dropdown_delete).performClick();
        waitFor("services cleared", () -> rows(main).size() == 5);
        assertEquals("All services", services.getText().toString());
    }

    @Test
    public void dayAndHoursPickerKeepsUnitsOpenThenAndClears() {
        MainActivity main = openSearch();
        PostUnitSearchResultsFilterFragment filter = filter(main);
        // The day is picked by button id and the hours by picker positions. Positions 18 and 20
        // read back as 09:00-10:00 in the dropdown text asserted below, and 34 and 36 as
        // 17:00-18:00 by the wait label.
        pickDayTime(filter, R.id.dialog_day_time_picker_days_fri, 18, 20);
        waitFor("units open on Friday 09:00-10:00", () -> rows(main).equals(names("Tel Aviv Central", "Dizengoff Center Agency", "Jerusalem Main")));
        assertTrue(((TextView) filter.getView().findViewById(R.id.tv_day_and_time_dropdown)).getText().toString().endsWith("09:00-10:00"));
        // Each pick replaces the earlier day and hours rather than adding to them: Sunday alone
        // drops Beer Sheva Old City, and Saturday alone leaves no rows at all.
        pickDayTime(filter, R.id.dialog_day_time_picker_days_sun, 34, 36);
        waitFor("units open on Sunday 17:00-18:00", () -> rows(main).size() == 4 && !rows(main).contains("Beer Sheva Old City"));
        pickDayTime(filter, R.id.dialog_day_time_picker_days_sat, 18, 20);
        waitFor("no unit open on Saturday", () -> rows(main).isEmpty());
        filter.getView().findViewById(R.id.iv_day_and_time_dropdown_delete).performClick();
        waitFor("all units again", () -> rows(main).size() == 5);
    }

    @Test
    public void knownLocationOrdersByDistanceAndMapGetsTheFilteredUnits() {
        // Location permission is granted and a network fix near Haifa is set as the last known
        // location before the activity starts. This way the first load already has a position to
        // sort by.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location haifa = new Location(LocationManager.NETWORK_PROVIDER);
        haifa.setLatitude(32.80);
        haifa.setLongitude(34.99);
        haifa.setAccuracy(20);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, haifa);

        MainActivity main = openSearch();
        // The expected order is by distance from that fix, nearest first.
        waitFor("the list sorted by distance", () -> rows(main).equals(
                names("Haifa Hadar", "Dizengoff Center Agency", "Tel Aviv Central", "Jerusalem Main", "Beer Sheva Old City")));

        PostUnitSearchResultsFilterFragment filter = filter(main);
        // Switches to the map before filtering. The map must still get the filtered units, which
        // the test checks through the map's private postUnits list.
        filter.getView().findViewById(R.id.ib_search_map).performClick();
        ((EditText) filter.getView().findViewById(R.id.et_post_unit_text_search)).setText("Tel Aviv");
        waitFor("the filtered list", () -> rows(main).size() == 2);
        MapResultsFragment map = filter.getMapFragment();
        assertFalse(map.isHidden());
        assertTrue(filter.getListFragment().isHidden());
        assertNotNull(map.getChildFragmentManager().findFragmentByTag("MapFragment"));
        waitFor("the map's units", () -> ((List<?>) field(map, "postUnits")).size() == 2);
    }

    @Test
    public void locationGrantAsksForGpsWhenItIsOff() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and the fine location request granted, a dialog fragment must appear in the
        // filter's fragment manager.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = openSearch();
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        waitFor("the GPS dialog", () -> dialogIn(filter(main).getFragmentManager()) != null);
    }

    @Test
    public void unitDetailsPageShowsItsDataBannerAndFavourite() {
        MainActivity main = openSearch();
        // Two open-hours rows, five services, two accessibility rows and one message group all
        // come from this unit's record.
        PostUnitInfoFragment info = openDetails(main, "Jerusalem Main");
        View page = info.getView();
        assertEquals("Jaffa 23, Jerusalem", text(page, R.id.tv_post_unit_info_address));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.ll_post_unit_info_open_hours_container)).getChildCount());
        assertEquals(5, ((ListView) page.findViewById(R.id.lv_post_unit_info_services)).getAdapter().getCount());
        assertEquals(2, ((ListView) page.findViewById(R.id.acc_list)).getAdapter().getCount());
        assertEquals(1, ((ExpandableListView) page.findViewById(R.id.expand_list)).getExpandableListAdapter().getGroupCount());
        String status = text(page, R.id.branch_status_text);
        // The expected status follows isOpen at run time, so the test passes at any hour.
        assertEquals(unit("Jerusalem Main").isOpen() ? "Open now" : "Closed now", status);
        waitFor("the unit's own banner", () -> hotNews(page).contains("Jerusalem Main is closed tomorrow for the holiday"));
        // The neighbouring page in the pager must show "No notifications" and not this unit's
        // banner.
        PostUnitInfoFragment neighbour = infoPage(main, "Dizengoff Center Agency");
        waitFor("no banner of the neighbour", () -> hotNews(neighbour.getView()).contains("No notifications"));

        TextView fav = page.findViewById(R.id.iv_post_unit_fav);
        fav.performClick();
        assertEquals("Remove from favourites", fav.getText().toString());
        // The first click stores the unit's id, 102, as the favourite and changes the label; the
        // second click resets the favourite to 0.
        assertEquals(102, AppDataCache.getInstance().getFavoritePostUnitId());
        fav.performClick();
        assertEquals("Add to favourites", fav.getText().toString());
        assertEquals(0, AppDataCache.getInstance().getFavoritePostUnitId());
    }

    @Test
    public void unitDetailsNavigateAndCallAfterThePermissionIsGranted() {
        MainActivity main = openSearch();
        // The location request made at start is answered first, as denied, so the next request
        // that answer reads is the call request. Navigation below works from the address alone.
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        View page = openDetails(main, "Haifa Hadar").getView();
        // With no app that handles ACTION_VIEW, navigating shows a toast. Once a waze handler is
        // registered, the started intent carries the address URL-encoded.
        page.findViewById(R.id.iv_post_unit_info_navigate).performClick();
        assertEquals("No navigation app found", ShadowToast.getTextOfLatestToast());
        handles(Intent.ACTION_VIEW, "waze");
        page.findViewById(R.id.iv_post_unit_info_navigate).performClick();
        assertEquals("waze://?q=Herzl%2019%2C%20Haifa&navigate=yes", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        handles(Intent.ACTION_DIAL, "tel");
        // Calling first asks for CALL_PHONE. A denial starts nothing, while a grant on the next
        // try starts ACTION_DIAL with the unit's phone number.
        page.findViewById(R.id.iv_post_unit_info_call).performClick();
        answer(main, Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_DENIED);
        assertNull("no dial on denial", Shadows.shadowOf(main).getNextStartedActivity());
        page.findViewById(R.id.iv_post_unit_info_call).performClick();
        answer(main, Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        Intent dial = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04-5550310", dial.getDataString());
    }

    @Test
    public void accessibilityListOpensToTheHeightOfItsRowsAndABlankItemShowsNoOtherItemsText() {
        MainActivity main = openSearch();
        View page = openDetails(main, "Beer Sheva Old City").getView();
        ListView acc = page.findViewById(R.id.acc_list);
        // The list opens over several idle rounds, so four rounds are run before its height is
        // read. The height must equal the bottom of its last row.
        page.findViewById(R.id.acc_btn).performClick();
        for (int i = 0; i < 4; i++) {
            idle();
        }
        assertEquals(2, acc.getChildCount());
        assertEquals("as tall as its rows", acc.getChildAt(1).getBottom(), acc.getHeight());

        // the parking item has no description; its row is the wheelchair row's view, recycled
        View recycled = acc.getAdapter().getView(1, acc.getAdapter().getView(0, null, acc), acc);
        // Both title and description must come back empty, so no text is left over from the
        // recycled wheelchair row.
        assertEquals("", text(recycled, R.id.tv_post_unit_acc_item_title));
        assertEquals("", text(recycled, R.id.tv_post_unit_acc_item_desc));
    }

    @Test
    public void bannerStripShowsTheErrorTextWhenBannersFail() {
        // Both banner paths fail, so the strip must fall back to its error text.
        server.failPath("/modiin.nsf/getBannerNotifications");
        server.failPath("/Mobileapps.nsf/ModiinApi_v2");
        MainActivity main = openSearch();
        waitFor("the banner error text", () -> hotNews(tabsView(main)).contains("Notifications could not be loaded"));
    }

    @Test
    public void expiredAccessTokenLogsInAgainAndResends() {
        // The auth header from before the splash lets the test see the splash log in. After the
        // tokens are revoked, loading the units must log in again and resend, which leaves a
        // header different from the splash's.
        String before = AppDataCache.getInstance().getAuthHeader();
        startFromSplash(new Activity[1]);
        waitFor("the splash's login", () -> !java.util.Objects.equals(before, AppDataCache.getInstance().getAuthHeader()));
        String splashLogin = AppDataCache.getInstance().getAuthHeader();
        server.revokeTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the units after a new login", () -> rows(main).size() == 5);
        assertFalse(splashLogin.equals(AppDataCache.getInstance().getAuthHeader()));
    }

    @Test
    public void theListAloneShowsAtFirst() {
        PostUnitSearchResultsFilterFragment filter = filter(openSearch());
        assertTrue(filter.getMapFragment().isHidden());
        assertFalse(filter.getListFragment().isHidden());
        assertTrue(filter.getView().findViewById(R.id.ib_search_list).isSelected());
    }

    @Test
    public void aTurnOfTheScreenWhileTheUnitsLoadStillShowsThem() {
        // recreate runs while the units may still be loading; the new activity must still end up
        // with all five rows.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, startFromSplash(new Activity[1])).setup();
        main.recreate();
        waitFor("the post units after the turn", () -> rows(main.get()).size() == 5);
    }

    @Test
    public void unitsReplacedWhileAFilterRunsKeepItsResult() throws Exception {
        MainActivity main = openSearch();
        PostUnitAdapter adapter = (PostUnitAdapter) ((ListView) main.findViewById(R.id.lv_post_unit_search_results)).getAdapter();
        // filtering tells the test that the worker has entered the held unit, and replaced lets
        // the worker go on once setUnits has swapped the list.
        CountDownLatch filtering = new CountDownLatch(1);
        CountDownLatch replaced = new CountDownLatch(1);
        // a first unit that holds the filter's worker in its loop until the list has new units
        PostUnit held = new PostUnit(new PostUnitSM()) {
            @Override
            public boolean matchFilterConstraint(PostUnitFilterConstraint constraint) {
                filtering.countDown();
                try {
                    replaced.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Returning false keeps the held unit out of the result.
                return false;
            }
        };
        ArrayList<PostUnit> units = new ArrayList<>(AppDataCache.getInstance().getPostUnits());
        units.add(0, held);
        adapter.setUnits(units);
        ((EditText) filter(main).getView().findViewById(R.id.et_post_unit_text_search)).setText("Haifa");
        // Waits until the worker is inside its loop, then replaces the units while it runs. The
        // filter's result must still be Haifa Hadar alone.
        assertTrue(filtering.await(10, TimeUnit.SECONDS));
        adapter.setUnits(AppDataCache.getInstance().getPostUnits());
        replaced.countDown();
        waitFor("the filter's result", () -> rows(main).equals(names("Haifa Hadar")));
    }

    @Test
    public void aUnitWithNeitherCoordinatesNorAddressCannotBeNavigatedTo() {
        MainActivity main = openSearch();
        ListView list = main.findViewById(R.id.lv_post_unit_search_results);
        // A record with only a name and an empty service list, so it has neither coordinates nor
        // an address. populateServicesMap is called with an empty map before the adapter draws the
        // row.
        PostUnitSM record = new PostUnitSM();
        record.mBranchName = "Mobile unit";
        record.mServices = new ArrayList<>();
        PostUnit mobile = PostUnit.fromServerModel(record);
        mobile.populateServicesMap(new HashMap<>());
        PostUnitAdapter adapter = (PostUnitAdapter) list.getAdapter();
        adapter.setUnits(new ArrayList<>(Collections.singletonList(mobile)));
        // With no click listener on it, the navigate icon does nothing for this unit.
        assertFalse(adapter.getView(0, null, list).findViewById(R.id.iv_post_unit_navigate).hasOnClickListeners());
    }

    @Test
    public void servicePickerCancelAfterClearAllKeepsTheChosenServices() {
        MainActivity main = openSearch();
        TextView services = filter(main).getView().findViewById(R.id.tv_services_dropdown);
        services.performClick();
        pick("Passport photos");
        services.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The checkbox layout clears every tick, and cancel must discard that change. Reopening
        // the picker must therefore show only Passport photos ticked.
        dialog.findViewById(R.id.service_unit_dialog_checkbox_layout).performClick();
        dialog.findViewById(R.id.service_unit_dialog_cancel).performClick();
        idle();
        services.performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.service_unit_dialog_list);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ServiceUnitType service = (ServiceUnitType) list.getAdapter().getItem(i);
            if (service.isChecked()) {
                checked.add(service.getTitle());
            }
        }
        assertEquals(names("Passport photos"), checked);
    }

    // ---- helpers ----

    private MainActivity openSearch() {
        MainActivity main = startMain();
        // The wait ends only when all five rows are in the list.
        waitFor("the post units", () -> rows(main).size() == 5);
        // the wait times come after the list and show it again, unfiltered, once the sort task that
        // they start has run: the tests filter only after that
        waitFor("the wait levels", () -> unit("Haifa Hadar").getWaitLevel() != null);
        try {
            ((ExecutorService) field(filter(main).getPresenter(), "m_executor")).submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        return main;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String n : names) {
            list.add(n);
        }
        return list;
    }

    /**
     * Finds a unit in the cache by its exact name. A name that isn't there fails the test with
     * that name as the message.
     */
    private static PostUnit unit(String name) {
        for (PostUnit u : AppDataCache.getInstance().getPostUnits()) {
            if (u.getUnitName().equals(name)) {
                return u;
            }
        }
        throw new AssertionError(name);
    }

    /** The names of the rows the list shows. */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_post_unit_search_results);
        List<String> names = new ArrayList<>();
        // A missing list or adapter gives no rows instead of throwing, so waits can poll before
        // the list exists.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((PostUnit) list.getAdapter().getItem(i)).getUnitName());
        }
        return names;
    }

    private static String hotNews(View root) {
        // A missing panel reads as empty text, so the banner waits simply keep polling.
        return root == null ? "" : text(root, R.id.tv_hot_news);
    }

    private static View tabsView(MainActivity main) {
        return main.findViewById(R.id.hot_news_panel);
    }

    private static PostUnitSearchResultsFilterFragment filter(MainActivity main) {
        return find(main.getFragmentManager(), PostUnitSearchResultsFilterFragment.class);
    }

    private static DialogFragment dialogIn(FragmentManager fm) {
        // Returns the first dialog fragment that is added, or null when none is showing.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Ticks (or unticks) the entries of the open service picker and submits. */
    private static void pick(String... titles) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.service_unit_dialog_list);
        for (String title : titles) {
            // Every entry with a matching title is clicked, which ticks or unticks it; the submit
            // click then applies the picker's current state.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((ServiceUnitType) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        dialog.findViewById(R.id.service_unit_dialog_submit).performClick();
        idle();
    }

    private static void pickDayTime(PostUnitSearchResultsFilterFragment filter, int day, int from, int to) {
        filter.getView().findViewById(R.id.tv_day_and_time_dropdown).performClick();
        idle();
        // The picker is found by its tag, and fifteen idle rounds run before its dialog's views
        // are used.
        DayTimePickerDialog picker = (DayTimePickerDialog) filter.getFragmentManager().findFragmentByTag(DayTimePickerDialog.TAG);
        for (int i = 0; i < 15; i++) {
            idle();
        }
        Dialog dialog = picker.getDialog();
        dialog.findViewById(day).performClick();
        picker.onPositionChanged(from);
        picker.onScrollPosition(to);
        dialog.findViewById(R.id.dialog_day_time_picker_submit).performClick();
        idle();
    }

    private static PostUnitInfoFragment openDetails(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.lv_post_unit_search_results);
        // Clicks the row at the name's current position, then waits until a page with that title
        // has a view.
        int position = rows(main).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor("the details page", () -> infoPage(main, name) != null && infoPage(main, name).getView() != null);
        return infoPage(main, name);
    }

    private static PostUnitInfoFragment infoPage(MainActivity main, String name) {
        PostUnitSearchFragment pager = find(main.getFragmentManager(), PostUnitSearchFragment.class);
        if (pager == null) {
            return null;
        }
        // Pages are matched by their title text, because the pager's child fragment manager holds
        // more than one info page.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof PostUnitInfoFragment && f.getView() != null
                    && text(f.getView(), R.id.tv_post_unit_info_title).equals(name)) {
                return (PostUnitInfoFragment) f;
            }
        }
        return null;
    }

    /** Answers the last permission request as the system does, for all its permissions. */
    private static void answer(MainActivity main, String permission, int result) {
        // The last request must start with the expected permission. On a grant, every requested
        // permission is granted to the application before the result is sent. Activities started
        // earlier are cleared so the test sees only what the answer starts.
        String[] asked = Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(permission, asked[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        Shadows.shadowOf(main).clearNextStartedActivities();
        answerPermissions(main, result);
    }

    /** Reads a private field. */
    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only in the target's own class, so the field must be declared
            // there and not inherited.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
