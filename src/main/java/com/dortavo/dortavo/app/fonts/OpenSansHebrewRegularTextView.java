/*
 * A TextView that applies AppFonts.openSansRegular in each of its three constructors. When the
 * view is built for the layout editor's preview, isInEditMode is true and the default font stays.
 */
package com.dortavo.dortavo.app.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortavo.dortavo.app.typeface.AppFonts;

public class OpenSansHebrewRegularTextView extends TextView {

    public OpenSansHebrewRegularTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public OpenSansHebrewRegularTextView(Context context){
        super(context);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public OpenSansHebrewRegularTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    /**
     * Public, so it can be called again later. It reads AppFonts.openSansRegular at each call and
     * does not keep it in the view.
     */
    public void applyTypeface() {
            setTypeface(AppFonts.openSansRegular);
    }




}
