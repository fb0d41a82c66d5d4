/*
 * Shows an animated circular spinner as the image of an ImageView. The animation starts when the
 * view is attached to a window and stops when it is detached.
 */
package com.dortavo.dortavo.app.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-alone circular progress indicator: spins while it is attached to a window and shown or
 * hidden through setVisibility.
 */
public class CircleProgressBar extends ImageView {

    private final CircularProgressDrawable progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(progress);
    }

    /**
     * The arc cycles through the given colours, as on a SwipeRefreshLayout.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // The arguments are colour resource ids, resolved here to colour values through the
            // view's context.
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        progress.setColorSchemeColors(colors);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        progress.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The drawable is stopped first, so it stops animating as soon as the view leaves the
        // window.
        progress.stop();
        super.onDetachedFromWindow();
    }
}
