/*
 * Runs the app's start from SplashActivity under Robolectric and checks where it leads, using the
 * server and helpers inherited from AppRun. A normal start logs in, stores a user token, finishes
 * the splash and points to MainActivity. A forced newer version or a missing network leaves the
 * splash open behind a dialog and starts nothing. The last test counts requests per path to show
 * that a failing user-info request is sent once more before a new anonymous user is created.
 */
package com.dortavo.dortavo;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;

import app.store.AppDataCache;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.activities.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void splashLogsInAndOpensMainOnItsDefaultSection() {
        // A one-slot array, so startFromSplash can hand back the splash activity as well as the
        // intent it returns.
        Activity[] splash = new Activity[1];
        assertEquals(MainActivity.class.getName(), startFromSplash(splash).getComponent().getClassName());
        assertTrue("user token stored", AppDataCache.getInstance().hasToken());
        assertTrue(splash[0].isFinishing());

        // Robolectric does not start the returned intent itself, so MainActivity is built here,
        // and its default section loads its post units asynchronously.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the post units of the default section", () -> main.findViewById(R.id.tv_post_unit_name) != null);
        assertEquals("Branch search", ((TextView) main.findViewById(R.id.tv_toolbar)).getText().toString());
    }

    @Test
    public void newerForcedVersionShowsTheUpdateDialogAndStays() {
        server.setAndroidVersion(1000, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the force-update dialog", () -> dialog(splash) != null);
        // A null next started activity shows that the splash went no further than the dialog.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noNetworkShowsTheConnectionDialog() {
        network(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the connection dialog", () -> dialog(splash) != null);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aVersionAnswerWithoutThisPlatformOpensMain() {
        // With no Android entry in the version answer there is nothing to force, so the start goes
        // on to MainActivity.
        server.androidListed = false;
        assertEquals(MainActivity.class.getName(), startFromSplash(new Activity[1]).getComponent().getClassName());
    }

    @Test
    public void aUserInfoFailureAfterAnEarlierSuccessIsTriedAgainBeforeANewUserReplacesTheToken() {
        startFromSplash(new Activity[1]);
        String info = "/centralapi/usergetinfo", create = "/centralapi/usercreateanonymous", version = "/mobileapps.nsf/getmobileversions";
        // The counts are taken after a complete first start, so the checks below see only the
        // second splash's requests.
        int infos = server.calls(info), creates = server.calls(create), versions = server.calls(version);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the user info, then the version", () -> server.calls(version) > versions);
        assertEquals(infos + 1, server.calls(info));

        // the user leaves the splash and comes back; the user info now fails
        server.failPath(info);
        splash.pause().resume();
        waitFor("a new user", () -> server.calls(create) > creates);
        // infos + 3 is one call from the first setup, then, after the resume, the failed call and
        // a single retry, all before the create request.
        assertEquals(infos + 3, server.calls(info));
    }

    /**
     * Returns the first DialogFragment among the activity's framework fragments, or null when none
     * is attached.
     */
    private static Fragment dialog(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment) {
                return f;
            }
        }
        return null;
    }
}
