/*
 * An EditText that applies AppFonts.openSansRegular from each constructor, except in the layout
 * editor's preview, where the default font stays.
 */
package com.dortavo.dortavo.app.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dortavo.dortavo.app.typeface.AppFonts;

public class OpenSansHebrewRegularEditText extends EditText {

    public OpenSansHebrewRegularEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        applyTypeface();
    }
    public OpenSansHebrewRegularEditText(Context context){
        super(context);
        applyTypeface();
    }
    public OpenSansHebrewRegularEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyTypeface();
    }

    /**
     * The edit-mode check sits here rather than in the constructors, so each constructor calls
     * this method with no condition. Because it is private, subclasses and callers cannot reapply
     * the font.
     */
    private void applyTypeface() {
        if(!isInEditMode())
        setTypeface(AppFonts.openSansRegular);
    }

}
