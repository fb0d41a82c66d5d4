/*
 * Sets up process-wide state when the app starts and offers static helpers that other code calls
 * without an instance. onCreate stores the application context in a static field, forces a Hebrew
 * locale, loads the package's requested permissions and starts Crashlytics and AppsFlyer;
 * getContext, showToast and hasPermission depend on that field, so onCreate must run before them.
 * pauseFor and ResumeTask share the ready flag: pauseFor clears it and posts ResumeTask to set it
 * again after a delay, and isReady reports it. onConfigurationChanged applies the Hebrew locale
 * again.
 */
package com.dortavo.dortavo.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import android.support.multidex.MultiDex;

import app.kit.Fabric;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.dortavo.dortavo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class App extends Application {

    /**
     * A Handler built with no Looper argument binds to the Looper of whichever thread first loads
     * this class.
     */
    private static final Handler handler = new Handler();
    /**
     * Null until onCreate sets it.
     */
    private static Context context;
    /**
     * Requested permissions from the package info, or an empty list when the package lookup fails.
     */
    private static List<String> permissions = null;
    /**
     * One shared instance, so removeCallbacks in pauseFor can cancel a run that is still pending.
     */
    private static Runnable resumeTask = new ResumeTask();
    /**
     * Package-private so ResumeTask can set it back to true.
     */
    static boolean ready = true;

    public static Context getContext() {
        return context;
    }

    public static boolean isReady() {
        return ready;
    }

    private static void loadPermissions() {
        PackageInfo packageInfo;
        try {
            // GET_PERMISSIONS is needed or requestedPermissions is not filled in.
            packageInfo = context.getPackageManager().getPackageInfo("com.dortavo.dortavo",PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            permissions = new ArrayList<>();
            return;
        }
       permissions = Arrays.asList(packageInfo.requestedPermissions);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The Hebrew copy, not the incoming config, is passed up, so the locale survives rotation
        // and other configuration changes.
        super.onConfigurationChanged(applyHebrewLocale(newConfig));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(getApplicationContext());
        Fabric.with(this, new Crashlytics());
        // Must come before loadPermissions, which reads this static context.
        context = getApplicationContext();
        applyHebrewLocale(getResources().getConfiguration());
        loadPermissions();
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.apps_flyer_dev_key));
    }

    public static void logEvent(String event) {
    }

    public static void pauseBriefly() {
        pauseFor(300);
    }

    public static void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void pauseFor(int millis) {
        // Cancelling first restarts the delay: pauseFor(300) at 0 ms and again at 200 ms keeps
        // ready false until 500 ms.
        handler.removeCallbacks(resumeTask);
        ready = false;
         handler.postDelayed(resumeTask, millis);
    }

    private Configuration applyHebrewLocale(Configuration config) {
        Resources res = getResources();
        // Works on a copy so the caller's Configuration object is left unchanged.
        Configuration conf = new Configuration(config);
        conf.locale = new Locale("he");
        // Taking the direction from the Hebrew locale makes layouts right-to-left.
        conf.setLayoutDirection(conf.locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return conf;
    }

    public static boolean hasPermission(String permission) {
        // Checks against this process's own pid and uid, so it reports what the app itself holds.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

}
