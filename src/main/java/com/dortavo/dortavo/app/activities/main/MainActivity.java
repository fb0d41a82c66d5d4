/*
 * Turns a chosen menu item into a pending screen entry and keeps the box menu, the drawer and the
 * stored launch choice pointing at that item. openSectionEntry maps a NavigationMenuItem to a
 * Section and hands it to setPendingFragmentEntry. commitPendingFragment then runs when fragments
 * resume, when the drawer closes or when the box items close, and createFragment maps the Section
 * to a ScreenFragmentFactory screen. The drawer is locked closed while the box menu is open, with
 * both listeners registered on resume and removed on pause. The accessibility button is hidden
 * when the drawer opens and, once shown, hides itself again after a delay.
 */
package com.dortavo.dortavo.app.activities.main;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import app.activity.BaseFragmentActivity;
import app.error.UndefinedEnumException;
import app.store.AppDataCache;
import app.cache.CacheableData;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.store.types.StoreKeys;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuFragment;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.screens.navigation.NavigationListener;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.dortavo.dortavo.app.screens.navigation.drawer.NavigationDrawerFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;

/*
 *  Hosts the screen fragments and keeps the following components
 *  in sync with them:
 *
 *  <li>Navigation drawer</li>
 *  <li>Box menu</li>
 *  <li>Toolbar</li>
 *  <li>Window soft input mode</li>
 */
public class MainActivity extends BaseFragmentActivity<MainActivity.Section> implements CustomToolbar.ToolbarController, CustomToolbar.ToolbarClickListener, View.OnClickListener,
        NavigationListener, DialogListener, BoxMenuFragment.BoxMenuItemsListener, DrawerLayout.DrawerListener, KeyboardController {
    /**
     * Also sent as the analytics screen name each time the fragments resume.
     */
    public static final String TAG = "MainActivity";
    /**
     * Start item on a fresh launch when no valid launch item is stored.
     */
    private final NavigationMenuItem defaultSection = NavigationMenuItem.POST_UNIT_SEARCH;
    private DrawerLayout drawerLayout;
    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is created per onCreate and reused, so removeCallbacks can cancel a hide that
     * is already queued.
     */
    private Runnable hideAccessibilityRunnable;
    private CustomToolbar toolbar;
    /**
     * Package-private so HideAccessibilityTask can change its visibility directly.
     */
    ImageView accessibilityButton;

    @Override
    public int getContainerId() {
        return R.id.main_activity_fragment_container;
    }

    /**
     * Looks the box menu up by tag and returns null if it is absent. Callers in this class use the
     * result directly, so the fragment must have been added in onCreate or restored by the
     * fragment manager.
     */
    public BoxMenuFragment getBoxMenuFragment() {
        return (BoxMenuFragment) getFragmentManager().findFragmentByTag(BoxMenuFragment.TAG);
    }

    /**
     * Runs only on a fresh launch and receives the same start item as the opened section, so the
     * box menu begins on that item.
     */
    private void addBoxMenuFragment(NavigationMenuItem fragmentToStart) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.add(R.id.main_activity_box_menu_fragment_container, BoxMenuFragment.newInstance(fragmentToStart), BoxMenuFragment.TAG);

        transaction.commit();
    }

    private void addDrawerMenuFragment(NavigationMenuItem fragmentToStart) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.add(R.id.main_activity_drawer_menu_fragment_container, NavigationDrawerFragment.newInstance(fragmentToStart), NavigationDrawerFragment.TAG);

        transaction.commit();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Returning true tells onBackPressed that this press was spent closing the drawer.
     */
    private boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the box menu has handled back, in which case back does nothing else.
     */
    private boolean isBoxMenuBackHandled() {
        return getBoxMenuFragment().onBackPressed();
    }

    private void openAccessibilityWebsite() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company.example/"));
        startActivity(intent);
    }

    private NavigationDrawerFragment getDrawerMenuFragment() {
        return (NavigationDrawerFragment) getFragmentManager().findFragmentByTag(NavigationDrawerFragment.TAG);
    }

    /**
     * Maps a menu item to a Section; LOCATE_ZIP becomes ZIP_SEARCH and PRICE_LIST becomes
     * PRICE_CALCULATOR. No item maps to SCHEDULE_APPOINTMENT here.
     */
    private void openSectionEntry(NavigationMenuItem menuItem) {

        OAPendingFragmentEntry<Section> entry = null;

        switch (menuItem) {
            case TRACK_DELIVERIES:
                entry = new OAPendingFragmentEntry<>(Section.TRACK_DELIVERIES, null);
                break;
            case POST_UNIT_SEARCH:
                entry = new OAPendingFragmentEntry<>(Section.POST_UNIT_SEARCH, null);
                break;
            case LOCATE_ZIP:
                entry = new OAPendingFragmentEntry<>(Section.ZIP_SEARCH, null);
                break;
            case PRICE_LIST:
                entry = new OAPendingFragmentEntry<>(Section.PRICE_CALCULATOR, null);
                break;
            case MY_POST:
                entry = new OAPendingFragmentEntry<>(Section.MY_POST, null);
                break;
            case CURRENCY_RATES:
                entry = new OAPendingFragmentEntry<>(Section.CURRENCY_RATES, null);
                break;
            case CONTACT_US:
                entry = new OAPendingFragmentEntry<>(Section.CONTACT_US, null);
                break;
            case PRIVACY_POLICY:
                entry = new OAPendingFragmentEntry<>(Section.PRIVACY_POLICY, null);
                break;
        }

        // Items without a case leave entry null, so no pending entry is set and the current screen
        // stays.
        if (entry != null) {
            entry.setEnabled(false);
            setPendingFragmentEntry(entry);
        }
    }

    @Override
    public void hideKeyboard() {
        // Acts on the focused view's window, so with nothing focused the keyboard is left as it
        // is.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // showSoftInput needs a target view, so with no focus no keyboard is requested.
        if (view != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public void onNavigationItemSelected(final NavigationMenuItem menuItem) {
        AnalyticsTracker.sendEvent(App.getContext().getString(R.string.menu), "Navigation item selected", menuItem.getText());
        AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.menu), "Navigation item selected", menuItem.getText());
        // Analytics events are sent before the item is checked, so accessibility taps are counted
        // too.
        App.pauseBriefly();

        // An item is told apart by its drawer icon: the accessibility icon opens the website
        // instead of switching screens, and it is neither selected nor stored.
        if (menuItem.getDrawerIconResId() != R.drawable.accessability) {
            openSectionEntry(menuItem);
            getBoxMenuFragment().setSelectedMenuItem(menuItem);
            getDrawerMenuFragment().setSelectedItem(menuItem);
            // Stored so the next fresh launch opens this item, as read back in onCreate.
            StoreKeys.launchNavigationMenuItem().set(menuItem);
        } else {
            openAccessibilityWebsite();
        }
    }

    @Override
    public void onHamburgerClick() {
        openDrawerAndHideAccessibilityButton();
    }

    @Override
    public void resetToolbar() {
        toolbar.clearSearchText();
    }

    @Override
    public void setToolbarTitle(int titleStringResId) {
        toolbar.setToolbarTitle(titleStringResId);
    }

    @Override
    public void setSearchBarHint(final String hint) {
        toolbar.setSearchBarHint(hint);
    }

    @Override
    public void setState(CustomToolbar.ToolbarState state) {
        toolbar.setState(state);
    }

    @Override
    public void setSoftInputModeAdjustPan() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setSoftInputModeResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void setSoftInputModeAdjustNothing() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void setSearchQueryListener(CustomToolbar.SearchQueryListener listener) {
        toolbar.setSearchQueryListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces right-to-left layout on API 17 and above, where setLayoutDirection exists; older
        // versions keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores both menu fragments; adding them again would create duplicates.
        if (savedInstanceState == null) {
            CacheableData<NavigationMenuItem> cachedLastSelectedDrawerSection = StoreKeys.launchNavigationMenuItem();

            NavigationMenuItem itemToStart;

            if (cachedLastSelectedDrawerSection.hasValidData()) {
                itemToStart = cachedLastSelectedDrawerSection.get();
            } else {
                itemToStart = defaultSection;
            }

            // The pending entry is set before the menus are added, and it is committed later in
            // onFragmentsResumed.
            openSectionEntry(itemToStart);

            addBoxMenuFragment(itemToStart);
            addDrawerMenuFragment(itemToStart);
        }

        // Recreated on every onCreate because the task holds this activity instance.
        hideAccessibilityRunnable = new HideAccessibilityTask(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar.setToolbarClickListener(this);

        // Shown only with location permission granted, GPS off and the GPS-dialog-shown flag false.
        // Setting the flag afterwards keeps the dialog from showing again on later launches while
        // the flag stays true.
        if (LocationUtils.hasLocationPermission() && !LocationUtils.isGpsEnabled() && !AppDataCache.getInstance().isGpsDialogShown()) {
            TwoButtonDialog.showGpsDialog(getFragmentManager(), null);
            AppDataCache.getInstance().setGpsDialogShown(true);
        }

        accessibilityButton = findViewById(R.id.accessibility_btn);
        accessibilityButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references once the activity is destroyed.
        toolbar = null;
        drawerLayout = null;
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        // Only the GPS dialog's primary action is handled; it opens the system location settings,
        // and other dialog types are ignored.
        switch (type) {
            case GPS_REQUIREMENT:
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    /**
     * Order matters. The box menu handles back first, then the drawer, then the current
     * fragment. While the box menu is closed, back opens it instead of reaching super, so
     * only a press with the box open can leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (isBoxMenuBackHandled()) {
            return;
        }

        if (closeDrawerIfOpen()) {
            return;
        }

        if (isBackHandledByCurrentFragment()) {
            return;
        }

        if (getBoxMenuFragment().getMenuState() == BoxMenuFragment.MenuState.CLOSED) {
            getBoxMenuFragment().openBoxBeforeAppExit();
        } else {
            super.onBackPressed();
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onFragmentsResumed(boolean isLoading) {
        super.onFragmentsResumed(isLoading);
        // Registered here and removed in onPause, so each resume adds one listener of each kind.
        drawerLayout.addDrawerListener(this);
        getBoxMenuFragment().addItemsListener(this);
        // Brings the drawer lock in line with the box menu state after a resume, as onItemsOpening
        // and onItemsClosing do while running.
        if (getBoxMenuFragment().getMenuState() == BoxMenuFragment.MenuState.OPENED) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // Commits an entry set during onCreate or while the activity was paused.
        if (hasPendingFragment()) {
            commitPendingFragment();
        }

        // Sets the screen name before building the hit, so the screen view is reported under TAG.
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters both listeners so no callbacks reach this activity while it is paused.
        getBoxMenuFragment().removeItemsListener(this);
        drawerLayout.removeDrawerListener(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The keyboard is hidden so it does not stay over the open drawer.
        hideKeyboard();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // A section chosen from the drawer stays pending until the drawer has finished closing.
        if (hasPendingFragment()) {
            commitPendingFragment();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accessibility_btn) {
            openAccessibilityWebsite();
        }
    }

    @Override
    public void onItemsOpening() {
        // While the box items are open the drawer cannot be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideKeyboard();
    }

    @Override
    public void onItemsClosing() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Unlocks the drawer, then commits any section chosen from the box menu once its items
        // begin to close.
        if (hasPendingFragment()) {
            commitPendingFragment();
        }
    }

    @Override
    public ScreenFragmentFactory createFragment(OAPendingFragmentEntry<Section> entry) {

        // Maps a Section to a screen type; ZIP_SEARCH opens ZIP_SEARCH_TABS and
        // SCHEDULE_APPOINTMENT opens SEARCH_OFFICES, and every case passes true.
        switch (entry.getType()) {

            case SCHEDULE_APPOINTMENT:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.SEARCH_OFFICES, null), true);

            case POST_UNIT_SEARCH:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.POST_UNIT_SEARCH, null), true);

            case TRACK_DELIVERIES:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.TRACK_DELIVERIES, null), true);

            case ZIP_SEARCH:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.ZIP_SEARCH_TABS, null), true);

            case CURRENCY_RATES:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.CURRENCY_RATES, null), true);

            case CONTACT_US:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.CONTACT_US, null), true);

            case PRICE_CALCULATOR:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.PRICE_CALCULATOR, null), true);

            case MY_POST:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.MY_POST, null), true);

            case PRIVACY_POLICY:
                return ScreenFragmentFactory.newInstance(new OAPendingFragmentEntry<ScreenFragmentFactory.ScreenType>(ScreenFragmentFactory.ScreenType.PRIVACY_POLICY, null), true);

            // Every current Section value has a case, so only a value without one throws
            // UndefinedEnumException.
            default:
                throw new UndefinedEnumException(entry.getKey(), entry.getType().getClass());
        }
    }

    public void openDrawerAndHideAccessibilityButton() {
        drawerLayout.openDrawer(Gravity.START);
        // Only a visible button is changed, so repeated drawer opens leave a hidden button
        // untouched.
        if (accessibilityButton.getVisibility() == View.VISIBLE) {
            accessibilityButton.setVisibility(View.GONE);
        }
    }

    public void showAccessibilityButton() {
        accessibilityButton.setVisibility(View.VISIBLE);
        // Cancels any queued hide first, so each call restarts the full 10000 ms (ten-second)
        // delay instead of stacking hides.
        handler.removeCallbacks(hideAccessibilityRunnable);
        handler.postDelayed(hideAccessibilityRunnable, 10000);
    }

    public Snackbar makeSnackbar(String error, int duration) {
        // Anchored to the box menu fragment's view, which must exist and already have its view
        // created.
        final Snackbar snackbar = Snackbar.make(getBoxMenuFragment().getView(), error, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
        return snackbar;
    }

    /**
     * Keys for the pending fragment entries that createFragment turns into screens.
     */
    enum Section {
        SCHEDULE_APPOINTMENT,
        POST_UNIT_SEARCH,
        TRACK_DELIVERIES,
        ZIP_SEARCH,
        CURRENCY_RATES,
        CONTACT_US,
        PRICE_CALCULATOR,
        MY_POST,
        PRIVACY_POLICY,
    }
}
