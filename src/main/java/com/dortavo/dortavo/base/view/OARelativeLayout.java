/*
 * RelativeLayout whose position can be expressed as fractions of the default display size.
 * Constructors read that size once into two fields; the getters divide the view's X or Y by it,
 * and the setters scale a fraction back into pixels.
 */
package com.dortavo.dortavo.base.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class OARelativeLayout extends RelativeLayout {
    /**
     * Captured at construction only and not updated if the display size later changes.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public OARelativeLayout(Context context) {
        super(context);
        readScreenSize();
    }

    public OARelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenSize();
    }

    public OARelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readScreenSize();
    }

    private void readScreenSize() {
        Point size = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    public float getXFraction() {
        // With width 720 and getX() 360 this returns 0.5; the zero check keeps the result from
        // becoming infinity or NaN.
        return screenWidth == 0 ? 0 : getX() / screenWidth;
    }

    public float getYFraction() {
        return screenHeight == 0 ? 0 : getY() / screenHeight;
    }

    public void setXFraction(float xFraction) {
        // Fraction 1.0 with width 720 places the view at x = 720; no clamping is applied, and a
        // zero width forces 0.
        float x = (screenWidth > 0) ? (xFraction * screenWidth) : 0;
        setX(x);
    }

    public void setYFraction(float yFraction) {
        float y = (screenHeight > 0) ? (yFraction * screenHeight) : 0;
        setY(y);
    }
}
