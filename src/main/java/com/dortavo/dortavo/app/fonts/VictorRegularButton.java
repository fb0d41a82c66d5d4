/*
 * A Button that applies AppFonts.victorRegular in each of its three constructors, except in the
 * layout editor's preview, where isInEditMode is true and the default font stays.
 */
package com.dortavo.dortavo.app.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dortavo.dortavo.app.typeface.AppFonts;

public class VictorRegularButton extends Button {

    public VictorRegularButton(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public VictorRegularButton(Context context){
        super(context);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }
    public VictorRegularButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyTypeface();
        }
    }

    /**
     * Public, so it can be called again later. It reads AppFonts.victorRegular at each call.
     */
    public void applyTypeface() {
        setTypeface(AppFonts.victorRegular);
    }
}
