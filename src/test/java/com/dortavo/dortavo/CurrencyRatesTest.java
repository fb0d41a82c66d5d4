/*
 * Tests of the currency rates screen reached from the box menu. They cover per-currency ViewPager
 * tabs, the cash and transfer choices, pull to refresh, failing server paths and starting offline.
 * Each test opens the screen with openCurrencyRates and picks a page with selectTab. It then
 * compares shownRates, the space-joined visible rate texts, with the figures PostalStubServer
 * gives. setRate and failPath change what the server answers before the app asks.
 */
package com.dortavo.dortavo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.currency.CurrencyTabsFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuFragment;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The currency rates screen (menu item CURRENCY_RATES) against the stand-in server, whose rates
 * come from its mid rates (USD 3.65, EURO 3.98, POUND 4.62).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyRatesTest extends AppRun {

    /**
     * shownRates reads these in this order: the three cash bands, then the pound pair, then the
     * transfer pair. Views a page lacks or hides are skipped.
     */
    private static final int[] RATE_VIEWS = {R.id.tv_currency_rates_buy_800, R.id.tv_currency_rates_sell_800,
            R.id.tv_currency_rates_buy_1000, R.id.tv_currency_rates_sell_1000, R.id.tv_currency_rates_buy_up_1000,
            R.id.tv_currency_rates_sell_up_1000, R.id.tv_buy_rate_pound, R.id.tv_sell_rate_pound, R.id.tv_buy_rate,
            R.id.tv_sell_rate};

    @Test
    public void eachTabShowsItsCashBandsAndTransferRatesFromTheServer() {
        CurrencyTabsFragment tabs = openCurrencyRates(startMain());
        View dollar = selectTab(tabs, 0);
        // Waits on the prefix only, and the whole six-value string is then compared exactly.
        waitFor("the dollar rates", () -> shownRates(dollar).startsWith("Buying at 3.4858"));
        // Six values, one buy and sell pair for each of the three cash bands.
        assertEquals("Buying at 3.4858 Selling at 3.8142 Buying at 3.504 Selling at 3.796 Buying at 3.5223 Selling at 3.7778",
                shownRates(dollar));
        waitFor("the banner", () -> text(tabs.getView(), R.id.tv_hot_news).trim().equals("Order foreign currency online and collect it at a branch"));

        dollar.findViewById(R.id.transfer_radio_button).performClick();
        // Transfer leaves only the buy_rate and sell_rate pair visible.
        assertEquals("Buying at 3.577 Selling at 3.723", shownRates(dollar));
        dollar.findViewById(R.id.cash_radio_button).performClick();
        // Back on cash, the band layout must be shown again.
        assertTrue(dollar.findViewById(R.id.ll_currency_rates_cash).isShown());

        View euro = selectTab(tabs, 1);
        assertEquals("Buying at 3.8009 Selling at 4.1591 Buying at 3.8208 Selling at 4.1392 Buying at 3.8407 Selling at 4.1193",
                shownRates(euro));
        euro.findViewById(R.id.transfer_radio_button).performClick();
        assertEquals("Buying at 3.9004 Selling at 4.0596", shownRates(euro));

        View pound = selectTab(tabs, 2);
        // The pound page shows one cash pair, not three bands.
        assertEquals("Buying at 4.4352 Selling at 4.8048", shownRates(pound));
        pound.findViewById(R.id.transfer_radio_button).performClick();
        assertEquals("Buying at 4.5276 Selling at 4.7124", shownRates(pound));

        // The animation must run on every page, including those no longer selected.
        for (View page : new View[]{dollar, euro, pound}) {
            ImageView animation = page.findViewById(R.id.iv_currency_rates);
            assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        }
    }

    @Test
    public void pullToRefreshShowsTheServersNewRates() throws Exception {
        CurrencyTabsFragment tabs = openCurrencyRates(startMain());
        View pound = selectTab(tabs, 2);
        waitFor("the pound rates", () -> shownRates(pound).equals("Buying at 4.4352 Selling at 4.8048"));

        // The pound figures expected are the mid rate times 0.96 and 1.04. 4.62 gives 4.4352 and
        // 4.8048, so 5.0 must give 4.8 and 5.2.
        server.setRate("POUND", 5.0);
        SwipeRefreshLayout swipe = pound.findViewById(R.id.currency_swipe_refresh_layout);
        pullToRefresh(swipe);
        // Refreshing must be on straight after the drag, before any answer arrives.
        assertTrue(swipe.isRefreshing());
        waitFor("the new pound rates", () -> shownRates(pound).equals("Buying at 4.8 Selling at 5.2"));
        // The spinner must stop once the new rates are shown.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void failingCallsShowTheErrorDialogAndTheBannerError() {
        server.failPath("/postcurrency.nsf/CurrencyDynJSON_app");
        server.failPath("/postcurrency.nsf/getBannerNotifications");
        server.failPath("/modiin.nsf/getBannerNotifications");
        CurrencyTabsFragment tabs = openCurrencyRates(startMain());

        waitFor("the error dialog", () -> dialogText(tabs).equals("The currency rates could not be loaded."));
        // two retries through the general banner call, then the error text
        waitFor("the banner error", () -> text(tabs.getView(), R.id.tv_hot_news).trim().equals("Notifications could not be loaded"));
        // Nothing loaded, so every visible rate view is empty, shownRates skips them all, and the
        // result is an empty string.
        assertEquals("", shownRates(selectTab(tabs, 0)));
    }

    @Test
    public void offlineOffersSettingsAndTheRatesLoadOnReturn() {
        // Built here rather than through startMain, so the controller can later pause, stop,
        // restart and resume this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                startFromSplash(new Activity[1])).setup();
        // The network goes off only after MainActivity is set up, so the currency screen is what
        // meets the missing connection.
        NetworkInfo network = network(null);
        CurrencyTabsFragment tabs = openCurrencyRates(controller.get());

        waitFor("the connection dialog", () -> dialogText(tabs).equals(RuntimeEnvironment.getApplication().getString(R.string.connection_dialog_line_1)));
        // The yes button must open the system settings screen, which the next lines check.
        dialog(tabs).getDialog().findViewById(R.id.btn_cancel_yes).performClick();
        Intent settings = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.getAction());

        // Leaves the activity as a trip to settings would. The network comes back while it is
        // stopped, and the settings result arrives before resume.
        controller.pause().stop();
        network(network);
        controller.restart();
        // RESULT_CANCELED, and the dollar rates must load anyway once the activity is resumed.
        Shadows.shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        View dollar = selectTab(tabs, 0);
        waitFor("the dollar rates", () -> shownRates(dollar).startsWith("Buying at 3.4858 Selling at 3.8142"));
    }

    /** Opens the screen from the box menu of the main screen, as a user does. */
    private static CurrencyTabsFragment openCurrencyRates(MainActivity main) {
        BoxMenuFragment box = main.getBoxMenuFragment();
        // The menu is opened only when closed, so an open menu is left as it is.
        if (box.getMenuState() == BoxMenuFragment.MenuState.CLOSED) {
            box.getView().findViewById(R.id.fragment_box_menu_box).performClick();
        }
        View item = boxItem(main, NavigationMenuItem.CURRENCY_RATES);
        // Waits until the item has a click listener, so the tap below reaches a handler.
        waitFor("the menu item to take taps", item::hasOnClickListeners);
        item.performClick();
        final CurrencyTabsFragment[] tabs = new CurrencyTabsFragment[1];
        // The fragment can be found before its view exists. Both are required before it is
        // returned.
        waitFor("the currency screen", () -> (tabs[0] = find(main.getFragmentManager(), CurrencyTabsFragment.class)) != null
                && tabs[0].getView() != null);
        return tabs[0];
    }

    /** Taps a tab (0 dollar, 1 euro, 2 pound) and returns the page the pager then shows. */
    private static View selectTab(CurrencyTabsFragment tabs, int position) {
        // The tap goes to the tab's own view, the parent of its custom view.
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        ((View) tabLayout.getTabAt(position).getCustomView().getParent()).performClick();
        idle();
        ViewPager pager = tabs.getView().findViewById(R.id.view_pager);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the current page's fragment. A page not yet created throws a NullPointerException.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem()).getView();
    }

    /**
     * A finger drag down the page. Robolectric ends view animations without the view's own
     * end callback, which is where the spinner tells its listener, so that callback is made here.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // All events share downTime t, and their event times rise with the drag, ending 900 ms
        // after the touch down.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // 20 moves of 40 px each take the finger from y 50 to y 810, with x fixed at 100.
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 810, 0));
        // View.onAnimationEnd is protected, hence the reflection and setAccessible.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only children still holding an animation get the callback.
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    /** The texts of the rate views the page shows, in layout order. */
    private static String shownRates(View page) {
        StringBuilder shown = new StringBuilder();
        for (int id : RATE_VIEWS) {
            View view = page.findViewById(id);
            // Missing, hidden or empty views add nothing, so a blank rate never leaves a stray
            // space in the result.
            if (view != null && view.isShown() && text(page, id).length() > 0) {
                shown.append(shown.length() > 0 ? " " : "").append(text(page, id));
            }
        }
        return shown.toString();
    }

    private static TwoButtonDialog dialog(CurrencyTabsFragment tabs) {
        // With no fragment manager, null is returned and no dialog is reported.
        return tabs.getFragmentManager() == null ? null : find(tabs.getFragmentManager(), TwoButtonDialog.class);
    }

    private static String dialogText(CurrencyTabsFragment tabs) {
        TwoButtonDialog dialog = dialog(tabs);
        // A missing dialog, or one whose Dialog does not exist yet, reads as "", which the
        // callers' equality waits simply keep waiting on.
        return dialog == null || dialog.getDialog() == null ? "" : text(dialog.getDialog().getWindow().getDecorView(), R.id.tv_are_you_wish);
    }
}
