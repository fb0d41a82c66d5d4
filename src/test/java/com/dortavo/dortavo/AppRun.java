/*
 * Shared Robolectric groundwork for the app tests. Every test gets a fresh PostalStubServer on a
 * system-chosen port, and its address reaches the app through the dortavo.server system property.
 * Helpers drive the app from SplashActivity to MainActivity. waitFor and idle pair the paused main
 * looper with real sleeps, so that work on request threads can finish and post back. The other
 * helpers find views and fragments in a running activity, and set the network, installed handlers
 * and permission answers through Robolectric shadows.
 */
package com.dortavo.dortavo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.store.types.StoreKeys;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.activities.splash.SplashActivity;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuItemView;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import stub.server.PostalStubServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app as it is joined, against the stand-in server on a free port of this machine.
 */
public abstract class AppRun {

    /**
     * Started anew by startServer for each test. Subclasses call it to shape answers, for example
     * with setRate and failPath.
     */
    protected PostalStubServer server;

    @Before
    public void startServer() {
        // the section chosen last is kept in memory from test to test: each test starts on the default one
        StoreKeys.launchNavigationMenuItem().set(NavigationMenuItem.POST_UNIT_SEARCH);
        // Port 0 lets the system pick a free port. getPort gives the one taken, which the property
        // below carries.
        server = PostalStubServer.start(0);
        System.setProperty("dortavo.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so that nothing after this test reads the port of a
        // finished server.
        System.clearProperty("dortavo.server");
        server.stop();
    }

    /** Runs the main looper, and lets the request threads answer, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // At most 300 rounds, each 100 ms of looper time plus a 20 ms real sleep. That is about 30
        // s of simulated time and at least 6 s of wall time before the assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
        }
        // The condition is checked once more, so one that turns true on the last round still
        // passes, and a failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs the tasks that fall due
        // within it, delayed posts included.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The looper clock is simulated, so only this real sleep gives request threads wall
            // time to answer.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the launcher activity and waits for the activity it opens. */
    protected static Intent startFromSplash(Activity[] splash) {
        // The splash activity reaches the caller through splash[0], alongside the returned intent.
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the recorded intent off Robolectric's list. The first
        // non-null one is therefore kept in next[0] and not fetched again, since a second fetch
        // would return null.
        waitFor("the splash to open the next screen", () -> next[0] != null || (next[0] = Shadows.shadowOf(splash[0]).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app from its start to the main screen on its default section. */
    protected static MainActivity startMain() {
        Intent next = startFromSplash(new Activity[1]);
        // Built from the intent the splash started, so MainActivity gets the same extras the
        // splash put in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One idle lets the posts made during setup run before the caller inspects the screen.
        idle();
        return main;
    }

    /** The box menu's item that opens a section, or null. */
    protected static BoxMenuItemView boxItem(MainActivity main, NavigationMenuItem item) {
        // Only direct children of the grid are searched. An item nested deeper is not found.
        ViewGroup grid = main.findViewById(R.id.fragment_box_menu_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof BoxMenuItemView && ((BoxMenuItemView) child).getMenuItem() == item) {
                return (BoxMenuItemView) child;
            }
        }
        return null;
    }

    /** The first fragment of the type, at any depth. */
    protected static <T> T find(FragmentManager fm, Class<T> type) {
        return find(fm, type, f -> true);
    }

    /** The first fragment of the type that passes the test, at any depth. */
    protected static <T> T find(FragmentManager fm, Class<T> type, Predicate<Fragment> which) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth first, in getFragments order. A match is returned without
            // looking inside it, and a non-matching fragment is searched inside only when it is
            // added.
            T found = type.isInstance(f) && which.test(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type, which) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        // A missing id fails with a NullPointerException on getText, and a view that is not a
        // TextView fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Sets the device's network (null: none) and returns the one it had. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous value is returned so the caller can restore it, as the offline checks do
        // right after.
        NetworkInfo before = cm.getActiveNetworkInfo();
        // With null, getActiveNetworkInfo returns null from then on.
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** An app on the device that handles the action for the scheme. */
    protected static void handles(String action, String scheme) {
        // For scheme "tel" this registers handler.tel/handler.tel.Main, so each scheme gets its
        // own component.
        ComponentName app = new ComponentName("handler." + scheme, "handler." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents resolve only to filters that declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // addActivityIfNotPresent keeps a repeat call for the same scheme from adding the activity
        // twice, but the filter is added on every call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Answers the last permission request, for all its permissions, as the system's permission screen does. */
    protected static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result, for example PERMISSION_GRANTED for all
        // of them or PERMISSION_DENIED for all of them.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Shaped like the system's permission result, with the names and their results side by
        // side in matching order.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The requestPermissions "who" string makes the activity's own result dispatch treat this
        // as a permission answer for request.requestCode, not as an ordinary onActivityResult.
        Shadows.shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        // Lets the callbacks that the permission answer posts run before the caller checks the
        // screen.
        idle();
    }
}
