/*
 * Loads every font the app uses from its assets once, in a static initializer that runs when
 * AppFonts is first touched, and exposes them as shared constants. App.getContext() must already
 * return a context at that point, since each load reads the asset manager through it. If a load
 * throws, the class fails with ExceptionInInitializerError on first use and stays unusable after
 * that.
 */
package com.dortavo.dortavo.app.typeface;

import android.graphics.Typeface;

import com.dortavo.dortavo.app.App;

public class AppFonts {
    /**
     * Hebrew Open Sans weights and styles, each read from its own asset file.
     */
    public static final Typeface openSansRegular;
    public static final Typeface openSansBold;
    public static final Typeface openSansBoldItalic;

    public static final Typeface openSansExtraBold;
    public static final Typeface openSansExtraBoldItalic;
    public static final Typeface openSansItalic;
    public static final Typeface openSansLight;
    public static final Typeface openSansLight1;
    public static final Typeface openSansLightItalic;

    /**
     * Victor family in three weights.
     */
    public static final Typeface victorBlack;
    public static final Typeface victorBold;
    public static final Typeface victorRegular;

    /**
     * Semibold is read from the OpenSans-Semibold asset rather than an OpenSansHebrew one like the
     * other Open Sans fields.
     */
    public static final Typeface openSansSemibold;

    static {
        openSansRegular = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_Regular.ttf");
        openSansBold = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_Bold.ttf");
        openSansBoldItalic = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_BoldItalic.ttf");
        openSansExtraBold = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_ExtraBold.ttf");
        openSansExtraBoldItalic = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_ExtraBoldItalic.ttf");
        openSansItalic = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_Italic.ttf");
        openSansLight = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_Light.ttf");
        openSansLight1 = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_Light_1.ttf");
        openSansLightItalic = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSansHebrew_LightItalic.ttf");

        victorBlack = Typeface.createFromAsset(App.getContext().getAssets(), "Victor_black.ttf");
        victorBold = Typeface.createFromAsset(App.getContext().getAssets(), "Victor_bold.ttf");
        victorRegular = Typeface.createFromAsset(App.getContext().getAssets(), "Victor_Regular.ttf");

        openSansSemibold = Typeface.createFromAsset(App.getContext().getAssets(), "OpenSans-Semibold.ttf");

    }
}
