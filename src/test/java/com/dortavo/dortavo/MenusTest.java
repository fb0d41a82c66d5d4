/*
 * Drives MainActivity through Robolectric from its start and checks several parts of the app: the
 * navigation drawer, the box menu's states (OPENED, CLOSED, OPENED_BEFORE_APP_EXIT), the web-page
 * sections and the contact-us screen. Each test starts its own activity with startMain from
 * AppRun. It then triggers views or callbacks directly and waits on a condition before asserting,
 * because fragment commits, drawer slides and stored keys settle after the triggering call
 * returns. Robolectric's shadows replace drawn frames, WebView loading and started activities, so
 * the tests themselves feed page-finished, error and permission-result callbacks. The chosen
 * section and the launch count outlive one activity through StoreKeys, which the repeated-launch
 * test depends on.
 */
package com.dortavo.dortavo;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.store.types.StoreKeys;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuFragment.MenuState;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the box menu, the web pages and contact us, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest extends AppRun {

    @Test
    public void drawerListsTheItemsAndOpensTheChosenSection() {
        MainActivity main = startMain();
        // The accessibility button shows while the drawer is closed; after the drawer opens it
        // must be GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.accessibility_btn).getVisibility());
        main.findViewById(R.id.fragment_box_menu_hamburger).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // frame(drawer) runs first on every check, so computeScroll moves the slide along. Without
        // it isDrawerOpen would not change, because no frames are drawn here.
        waitFor("the drawer to open", () -> frame(drawer) && drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.GONE, main.findViewById(R.id.accessibility_btn).getVisibility());

        ListView list = main.findViewById(R.id.lv_navigation_drawer);
        // The list has one row per NavigationMenuItem constant, so adding a constant changes the
        // expected count. Rows are addressed by ordinal throughout.
        assertEquals(NavigationMenuItem.values().length, list.getCount());
        // Index 0 of getCompoundDrawablesRelative is the start drawable, so the first row must
        // carry an icon there.
        assertTrue(row(list, 0).getCompoundDrawablesRelative()[0] != null);
        // At start the POST_UNIT_SEARCH row is red, marking it as the current section. After
        // privacy is chosen, the red moves to that row.
        assertEquals(main.getColor(R.color.app_pages_text_red), row(list, NavigationMenuItem.POST_UNIT_SEARCH.ordinal()).getCurrentTextColor());
        assertEquals("Version 1.6.5", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());

        int privacy = NavigationMenuItem.PRIVACY_POLICY.ordinal();
        // performItemClick takes the row view, its position and its id; the ordinal serves as both
        // position and id.
        list.performItemClick(row(list, privacy), privacy, privacy);
        waitFor("the privacy page", () -> frame(drawer) && main.findViewById(R.id.webview) != null);
        // Choosing a row both opens its section and closes the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Privacy policy", title(main));
        assertEquals(main.getString(R.string.privacy_policy_webview_url), page(main).getLastLoadedUrl());
        assertEquals(main.getColor(R.color.app_pages_text_red), row(list, privacy).getCurrentTextColor());
        // Only the chosen row stays red; the previous section's row returns to dark gray.
        assertEquals(main.getColor(R.color.text_color_dark_gray), row(list, NavigationMenuItem.POST_UNIT_SEARCH.ordinal()).getCurrentTextColor());
    }

    @Test
    public void boxMenuOpensItsSectionAndClosesAroundIt() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // On a first launch the box menu starts opened and the drawer is locked closed, so the
        // drawer cannot be pulled out over the box.
        assertEquals(MenuState.OPENED, main.getBoxMenuFragment().getMenuState());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

        boxItem(main, NavigationMenuItem.MY_POST).performClick();
        waitFor("the my post page", () -> main.findViewById(R.id.webview) != null);
        assertEquals("My Post", title(main));
        assertEquals(main.getString(R.string.my_post_webview_url), page(main).getLastLoadedUrl());
        // Choosing a box item closes the box and unlocks the drawer. The item itself goes
        // INVISIBLE rather than GONE, so it keeps its place.
        assertEquals(MenuState.CLOSED, main.getBoxMenuFragment().getMenuState());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.INVISIBLE, boxItem(main, NavigationMenuItem.MY_POST).getVisibility());

        // Tapping the box reopens it; TRACK_DELIVERIES becoming shown marks the items as out.
        main.findViewById(R.id.fragment_box_menu_box).performClick();
        waitFor("the items out of the box", () -> boxItem(main, NavigationMenuItem.TRACK_DELIVERIES).isShown());
        // The reopened box selects only the item of the current section, and the drawer is locked
        // closed again.
        assertTrue(boxItem(main, NavigationMenuItem.MY_POST).isSelected());
        assertFalse(boxItem(main, NavigationMenuItem.POST_UNIT_SEARCH).isSelected());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void backClosesTheBoxThenOpensItBeforeTheAppExits() {
        MainActivity main = startMain();
        // The first back press with the box opened closes the box without finishing the activity.
        main.onBackPressed();
        waitFor("the box to close", () -> main.getBoxMenuFragment().getMenuState() == MenuState.CLOSED
                && !boxItem(main, NavigationMenuItem.CONTACT_US).isShown());
        assertFalse(main.isFinishing());

        // The second back press reopens the box in OPENED_BEFORE_APP_EXIT, a state separate from
        // OPENED.
        main.onBackPressed();
        waitFor("the box to open", () -> boxItem(main, NavigationMenuItem.CONTACT_US).isShown());
        assertEquals(MenuState.OPENED_BEFORE_APP_EXIT, main.getBoxMenuFragment().getMenuState());
        assertFalse(main.isFinishing());

        // Only from OPENED_BEFORE_APP_EXIT does a back press finish the activity, so the app exits
        // on the third press.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLastSectionOpensOnTheNextStartsAndTheBoxOpensOnTheFirstThree() {
        MainActivity first = startMain();
        // Choosing CONTACT_US stores it in StoreKeys.launchNavigationMenuItem, and the later
        // activities open that section on start.
        boxItem(first, NavigationMenuItem.CONTACT_US).performClick();
        waitFor("the section stored", () -> StoreKeys.launchNavigationMenuItem().get() == NavigationMenuItem.CONTACT_US);
        // Launches 2 to 4 each build a new MainActivity, while the first activity stays alive; the
        // stored keys carry over between them.
        for (int launch = 2; launch <= 4; launch++) {
            // Copies the loop variable into an effectively final local, so the lambda below can
            // capture it.
            int count = launch;
            // Waits until the stored launch count equals this launch's number before building the
            // activity, e.g. 2 before the second one, so each start sees the count the previous
            // one left.
            waitFor("the launch counted", () -> Integer.valueOf(count).equals(StoreKeys.boxMenuAutoLaunchCount().get()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("contact us", () -> main.findViewById(R.id.iv_about_phone_icon) != null);
            assertEquals("Contact us", title(main));
            // launch <= 3 expects OPENED for launches 2 and 3 and CLOSED for launch 4, so the box
            // opens by itself only on the first three starts.
            assertEquals(launch <= 3 ? MenuState.OPENED : MenuState.CLOSED, main.getBoxMenuFragment().getMenuState());
            // The restored section is marked in both menus: selected in the box and red in the
            // drawer.
            assertTrue(boxItem(main, NavigationMenuItem.CONTACT_US).isSelected());
            ListView list = main.findViewById(R.id.lv_navigation_drawer);
            assertEquals(main.getColor(R.color.app_pages_text_red), row(list, NavigationMenuItem.CONTACT_US.ordinal()).getCurrentTextColor());
        }
    }

    @Test
    public void aPageLoadsWithTheLoadingDialogShowsErrorsAndWalksItsHistoryOnBack() throws Exception {
        // Sets LoadingDialogFragment's static field instance to null before the app starts, so a
        // value left by an earlier test in the same process does not carry into this one.
        Field live = LoadingDialogFragment.class.getDeclaredField("instance");
        live.setAccessible(true);
        live.set(null, null);
        MainActivity main = startMain();
        // the app has one loading indicator: the start section's, until its units are in
        ListView units = main.findViewById(R.id.lv_post_unit_search_results);
        waitFor("the start section's units", () -> units.getAdapter() != null && !units.getAdapter().isEmpty());
        boxItem(main, NavigationMenuItem.PRICE_LIST).performClick();
        // The box background turning INVISIBLE shows the box has finished closing before the
        // loading dialog is looked up.
        waitFor("the price page, the box closed", () -> main.findViewById(R.id.webview) != null
                && main.findViewById(R.id.fragment_box_menu_background).getVisibility() == View.INVISIBLE);
        assertEquals("Price calculator", title(main));
        WebView webView = main.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals(main.getString(R.string.price_calculator_webview_url), page.getLastLoadedUrl());
        // The box item is PRICE_LIST, but the section fragment carries the tag PRICE_CALCULATOR;
        // the loading dialog lives in that fragment's child manager.
        Fragment section = main.getFragmentManager().findFragmentByTag("PRICE_CALCULATOR");
        assertNotNull("loading dialog", section.getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));

        // Robolectric's WebView loads nothing: the test says when a page is done.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // Calling the app's own WebViewClient with onPageFinished is what removes the loading
        // dialog.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        waitFor("the loading dialog to go", () -> section.getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG) == null);

        String link = "https://www.mailcarrier.example/price-calculator/abroad";
        // shouldOverrideUrlLoading returns true and loads the link itself, so the shadow's last
        // loaded URL becomes the link.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, page.getLastLoadedUrl());
        // With the first page and the link both pushed, the history has two entries, which lets
        // back step into the page.
        page.pushEntryToHistory(link);
        // With history to step back through, back calls goBack once and leaves the box closed.
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(MenuState.CLOSED, main.getBoxMenuFragment().getMenuState());
        // The go-back count stays at 1, so this press is handled by the box menu, which opens in
        // OPENED_BEFORE_APP_EXIT.
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(MenuState.OPENED_BEFORE_APP_EXIT, main.getBoxMenuFragment().getMenuState());

        // A failed request for the main frame raises the error dialog, registered under the tag
        // "a" in the section's child fragment manager.
        page.getWebViewClient().onReceivedError(webView, new MainFrame(link), new Failure());
        waitFor("the error dialog", () -> section.getChildFragmentManager().findFragmentByTag("a") instanceof DialogFragment);
        DialogFragment error = (DialogFragment) section.getChildFragmentManager().findFragmentByTag("a");
        assertEquals(main.getString(R.string.data_retrieval_failed),
                ((TextView) error.getDialog().findViewById(R.id.tv_are_you_wish)).getText().toString());
    }

    @Test
    public void aPartOfAPageThatFailsToLoadShowsNoError() {
        MainActivity main = startMain();
        boxItem(main, NavigationMenuItem.PRICE_LIST).performClick();
        waitFor("the price page", () -> main.findViewById(R.id.webview) != null);
        WebView webView = main.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // The same failure for a request whose isForMainFrame is false must raise no dialog; idle
        // lets any posted work run before the check.
        page.getWebViewClient().onReceivedError(webView, new PagePart(), new Failure());
        idle();
        Fragment section = main.getFragmentManager().findFragmentByTag("PRICE_CALCULATOR");
        assertNull(section.getChildFragmentManager().findFragmentByTag("a"));
    }

    @Test
    public void contactUsDialsAfterTheCallPermissionAndOpensFacebook() {
        // Set up before startMain, for the dial and view intents that the contact screen sends.
        handles(Intent.ACTION_DIAL, "tel");
        handles(Intent.ACTION_VIEW, "https");
        MainActivity main = startMain();
        // The branch search the app starts on asks for location first; the user refuses it.
        waitFor("the location request", () -> shadowOf(main).getLastRequestedPermission() != null);
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        boxItem(main, NavigationMenuItem.CONTACT_US).performClick();
        waitFor("contact us", () -> main.findViewById(R.id.iv_about_phone_icon) != null);

        main.findViewById(R.id.iv_about_phone_icon).performClick();
        // Tapping the phone icon first asks for CALL_PHONE. The last started intent is then the
        // permission request itself, not a dial.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", lastStarted(main).getAction());
        // The grant is recorded on the application before the answer is delivered, so a permission
        // check made on the answer sees it granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        // lastStarted drains the started-activity queue, so this is the newest intent, the dial
        // that follows the grant.
        Intent dial = lastStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.post_office_phone_number), dial.getDataString());

        // The page icon needs no permission; it starts ACTION_VIEW on the R.string.facebook_page
        // address at once.
        main.findViewById(R.id.iv_about_facebook_icon).performClick();
        Intent facebook = lastStarted(main);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(main.getString(R.string.facebook_page), facebook.getDataString());
    }

    @Test
    public void backClosesTheOpenDrawerAndStaysOnTheScreen() {
        MainActivity main = startMain();
        main.findViewById(R.id.fragment_box_menu_hamburger).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening the drawer also closes the box menu and hides its items, so the wait checks
        // both.
        waitFor("the drawer open, the box closed", () -> frame(drawer) && drawer.isDrawerOpen(Gravity.START)
                && main.getBoxMenuFragment().getMenuState() == MenuState.CLOSED && !boxItem(main, NavigationMenuItem.CONTACT_US).isShown());
        // Back with the drawer open closes only the drawer; the box stays CLOSED and the activity
        // keeps running.
        main.onBackPressed();
        waitFor("the drawer to close", () -> frame(drawer) && !drawer.isDrawerOpen(Gravity.START));
        assertEquals(MenuState.CLOSED, main.getBoxMenuFragment().getMenuState());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPermissionAnswerForARequestLostWithTheProcessLeavesTheScreenRunning() {
        // Stores CONTACT_US as the launch section, so both activities below open straight on the
        // contact screen.
        StoreKeys.launchNavigationMenuItem().set(NavigationMenuItem.CONTACT_US);
        Intent next = startFromSplash(new Activity[1]);
        // next is the intent MainActivity is built with, both the first time and when it is
        // rebuilt from its saved state.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor("contact us", () -> first.get().findViewById(R.id.iv_about_phone_icon) != null);
        first.get().findViewById(R.id.iv_about_phone_icon).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(first.get()).getLastRequestedPermission();
        // the process dies behind the permission screen; the screen comes back from its state, kept as a parcel
        Bundle state = new Bundle();
        // Pause and stop come before saveInstanceState, as when a device leaves the screen.
        first.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back requires every saved value to survive
        // parceling, as it must across a process death.
        parcel.writeBundle(state);
        // Rewinds to the start, so readBundle reads what was just written.
        parcel.setDataPosition(0);
        first.destroy();
        // MainActivity's class loader lets the parcel rebuild the app's own parcelable classes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
        parcel.recycle();
        // Delivers the first activity's request code to the rebuilt activity, which never made
        // that request. It must neither finish nor leave the contact screen.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(main.isFinishing());
        assertEquals("Contact us", title(main));
    }

    private static Intent lastStarted(MainActivity main) {
        Intent last = null;
        // getNextStartedActivity removes and returns one intent per call and returns null once the
        // queue is empty. The loop keeps the newest intent and returns null if none was started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Lets the drawer move as a drawn frame would; always true. */
    private static boolean frame(DrawerLayout drawer) {
        drawer.computeScroll();
        return true;
    }

    private static TextView row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading a list child, so rows that
        // are off screen can be checked too; every row is a TextView.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    private static String title(MainActivity main) {
        // The title in tv_toolbar names the section on screen.
        return ((TextView) main.findViewById(R.id.tv_toolbar)).getText().toString();
    }

    private static ShadowWebView page(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview));
    }

    /**
     * A request for the page itself; isForMainFrame returns true, which is the case that shows the
     * error dialog.
     */
    private static final class MainFrame implements WebResourceRequest {
        private final String url;

        MainFrame(String url) {
            this.url = url;
        }

        public Uri getUrl() { return Uri.parse(url); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
    }

    /** A request for a part of a page (here its logo), not for the page itself. */
    private static final class PagePart implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse("https://www.mailcarrier.example/logo.png"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
    }

    /**
     * A fixed resource error passed to onReceivedError; the tests check only whether a dialog
     * follows.
     */
    private static final class Failure extends WebResourceError {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    }
}
