/*
 * A TabLayout that stores AppFonts.openSansRegular when it is constructed, outside edit mode. Each
 * time a tab goes through the addTab override, it finds that tab's view inside its first child and
 * sets the stored typeface on the view's direct TextView children.
 */
package com.dortavo.dortavo.app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavo.dortavo.app.typeface.AppFonts;

public class OpenSansHebrewRegularTabLayout extends TabLayout {

    /**
     * Stays null until applyTypeface runs. In edit mode it remains null, and addTab then passes
     * null to setTypeface.
     */
    private Typeface typeface;

    public OpenSansHebrewRegularTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    public OpenSansHebrewRegularTabLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    public OpenSansHebrewRegularTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    /**
     * Only stores the typeface. Tabs receive it solely through the addTab override below.
     */
    public void applyTypeface() {
        typeface = AppFonts.openSansRegular;
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        // super must run first, so that the new tab's view exists under child 0 before it is
        // looked up by position.
        super.addTab(tab);

        // Takes child 0, then its child at tab.getPosition(). Only direct TextView children of that view get
        // the typeface.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
        for (int j = 0; j < tabView.getChildCount(); j++) {
            View tabViewChild = tabView.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface);
            }
        }
    }
}
