/*
 * Runs the startup screen: it shows the splash layout and, on first run only, clears the cache,
 * while SplashPresenter decides what happens next. The presenter calls back into this activity in
 * one of three ways: to schedule navigation to MainActivity after one second, to show a
 * forced-update dialog, or to show a connection dialog. Dialog buttons come back through the
 * DialogListener methods. Both settings screens return through onActivityResult, which makes the
 * presenter check the session again. The activity and DelayedNavigation share a reference that
 * onDestroy drops, after first removing any pending post.
 */
package com.dortavo.dortavo.app.activities.splash;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import app.screens.ScreenFactory;
import app.activity.PresenterActivity;
import app.cache.CacheManager;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.module.state.DataProviderModule;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;

public class SplashActivity extends PresenterActivity implements SplashPresenter.SplashView, DialogListener {

    /**
     * Request code shared by the network and location settings screens, so that one branch in
     * onActivityResult handles the return from either.
     */
    private static final int REQUEST_CODE_SETTINGS = 11;

    /**
     * Created when the activity is constructed, so it posts to the looper of that thread;
     * navigationTask is the only runnable posted to it.
     */
    private Handler handler = new Handler();
    /**
     * A static nested runnable holds the activity in a field that can be nulled, rather than
     * capturing it implicitly.
     */
    private DelayedNavigation navigationTask = new DelayedNavigation(this);

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.SPLASH;
    }

    @Override
    public void scheduleNavigation() {
        // The 1000 ms delay keeps the splash on screen for at least one second after the presenter
        // decides to navigate.
        handler.postDelayed(navigationTask, 1000);
    }

    private void goToMainAndFinish() {
        // MainActivity is started only while the activity reports itself resumed; otherwise the
        // splash just finishes. In both cases finish() runs.
        if (isActivityResumed()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than REQUEST_CODE_SETTINGS are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SETTINGS:
                getSplashPresenter().checkSession();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The flag is absent on first launch, so the cache is cleared once and the flag is then
        // stored as false; apply writes asynchronously.
        final SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences("first_install", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        boolean isFirstRun = sharedPref.getBoolean("key_first_install", true);
        if (isFirstRun) {
            CacheManager.getInstance().clearAll();
            editor.putBoolean("key_first_install", false);
            editor.apply();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the callback first stops a queued navigation from firing after destroy;
        // clearing the reference releases the activity even if the task was never posted.
        handler.removeCallbacks(navigationTask);
        navigationTask.clearActivity();
    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {
        // On the connection dialog, the tertiary button closes the splash; other dialog types do
        // nothing here.
        switch (type) {
            case CONNECTION:
                finish();
                break;
        }
    }

    public SplashPresenter getSplashPresenter() {
        return (SplashPresenter) getPresenter();
    }

    @Override
    public void showForceUpdateDialog() {
        TwoButtonDialog.showForceUpdateDialog(getFragmentManager(), null,
                getString(R.string.force_update_dialog));
    }

    /**
     * Opens the main screen once run; the activity reference is released afterwards.
     */
    private static class DelayedNavigation implements Runnable {

        private SplashActivity activity;

        public DelayedNavigation(SplashActivity activity) {
            this.activity = activity;
        }

        public void clearActivity() {
            this.activity = null;
        }

        @Override
        public void run() {
            activity.goToMainAndFinish();
            this.clearActivity();
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // The connected flag is not read: the presenter calls this only on its no-network path,
        // and the dialog is shown every time.
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), null);
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {

        switch (type) {
            case CONNECTION:
                // Both settings screens use REQUEST_CODE_SETTINGS so that onActivityResult checks
                // the session again.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Goes to the general settings screen; on return, onActivityResult re-runs
                // checkSession, so a restored connection resumes startup.
                startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                break;
            case GPS_REQUIREMENT:
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_SETTINGS);
                break;
            case FORCE_UPDATE:
                // Opens the app's store listing through a market URI built from the fixed package
                // id; FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
                Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.dortavo.dortavo"));
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(updateIntent);
                break;
        }
    }

    /**
     * Secondary actions, for example from ErrorDialogFragment's dismiss path, are ignored on this
     * screen.
     */
    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public void onRequestStarted() {
    }

    /**
     * The activity is its own callback, which SplashPresenter.getSplashView casts to SplashView.
     */
    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }
}
