package com.dortavo.dortavo.app.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularEditText;

/**
 * Edit text whose background line has one colour while focused and another otherwise.
 */
public class TintEditText extends OpenSansHebrewRegularEditText {

    public TintEditText(Context context) {
        super(context);
        init();
    }

    public TintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        applyUnfocusedLine();
    }

    private void applyUnfocusedLine() {
        // SRC_IN keeps the background's shape and replaces its colour. The view must have a
        // background drawable, since getBackground() is used directly. mutate() gives this view
        // its own drawable state, so other fields with the same background keep their colour.
        getBackground().mutate().setColorFilter(ContextCompat.getColor(App.getContext(), R.color.edit_text_line_unfocused), PorterDuff.Mode.SRC_IN);
    }

    private void applyFocusedLine() {
        getBackground().mutate().setColorFilter(ContextCompat.getColor(App.getContext(), R.color.edit_text_line_focus), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Runs on every focus change, so the line colour always follows the current focus.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            applyFocusedLine();
        } else {
            applyUnfocusedLine();
        }
    }
}
