/*
 * A TextView that applies AppFonts.openSansSemibold in each of its three constructors, except in
 * the layout editor's preview, where isInEditMode is true and the default font stays.
 */
package com.dortavo.dortavo.app.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortavo.dortavo.app.typeface.AppFonts;

public class OpenSansSemibold extends TextView {

    public OpenSansSemibold(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public OpenSansSemibold(Context context){
        super(context);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public OpenSansSemibold(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    /**
     * Public, so it can be called again later. It reads AppFonts.openSansSemibold at each call.
     */
    public void applyTypeface() {
            setTypeface(AppFonts.openSansSemibold);
    }
}
