/*
 * Draws one spinning ring arc centred in its bounds. The inner SpinnerRing holds the arc's
 * position as start and end trims plus a rotation, all fractions of a turn. The drawable adds a
 * rotation of its own, in degrees, around the centre, and setters on either one redraw the
 * drawable. The two interpolators and applyFirstRotation supply the curves and the first-cycle
 * step that an animation feeds into the ring.
 */
package com.dortavo.dortavo.app.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Spinner drawable: one ring arc, spun by RingAnimation and reset between cycles by
 * RingAnimationListener. Trims and rotations are fractions of a full turn.
 */
class ProgressSpinnerDrawable extends Drawable {

    /**
     * The start trim moves in the second half of a cycle, the end trim in the first, so the arc
     * grows and then shrinks.
     */
    static final Interpolator startInterpolator = new AccelerateDecelerateInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Inputs from 0 to 0.5 map to 0, and the rest is stretched to 0 to 1. For example,
            // input 0.75 gives 0.5 before easing, and the accelerate-decelerate curve keeps it at
            // 0.5.
            return super.getInterpolation(Math.max(0, (input - 0.5f) * 2.0f));
        }
    };

    static final Interpolator endInterpolator = new AccelerateDecelerateInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Doubles the input and caps it at 1, so the end trim finishes by half-time: input
            // 0.25 gives 0.5, and anything from 0.5 on gives 1.
            return super.getInterpolation(Math.min(1, input * 2.0f));
        }
    };

    boolean firstRun;
    float rotationCount;
    final View view;

    private final SpinnerRing ring = new SpinnerRing();
    private float rotation;

    ProgressSpinnerDrawable(View view) {
        this.view = view;
    }

    /**
     * The first cycle shrinks the arc there is towards its end and turns the ring on to the next
     * whole step.
     */
    static void applyFirstRotation(ProgressSpinnerDrawable drawable, float interpolatedTime, SpinnerRing ring) {
        // An original rotation of 0.5 gives floor(0.625) + 1 = 1, and 1.0 gives floor(1.25) + 1 =
        // 2.
        final float targetRotation = (float) (Math.floor(ring.getOriginalRotation() / 0.8f) + 1f);
        // The start trim slides from its stored value to the stored end trim, so at
        // interpolatedTime 1 the sweep is zero. The originals must have been captured with
        // storeOriginals first.
        ring.setStartTrim(ring.getOriginalStartTrim()
                + (ring.getOriginalEndTrim() - ring.getOriginalStartTrim()) * interpolatedTime);
        ring.setRotation(ring.getOriginalRotation()
                + (targetRotation - ring.getOriginalRotation()) * interpolatedTime);
        drawable.invalidateSelf();
    }

    void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    void stop() {
        view.clearAnimation();
        // Resets only the drawable's own rotation; the ring's trims and rotation keep their last
        // values.
        setRotation(0);
        ring.setShowArrow(false);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Saving and restoring keeps this rotation from carrying over to whatever the canvas draws
        // next.
        final int saveCount = canvas.save();
        // This rotation is in degrees, unlike the ring's fractional rotation.
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ring.draw(canvas, bounds);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        // SpinnerRing is an inner class, so its private paint is reachable here; alpha and filter
        // apply to the ring's stroke.
        ring.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Not static, so its setters call the enclosing drawable's invalidateSelf and every change
     * redraws it.
     */
    class SpinnerRing {
        private final int[] colors = {Color.RED, Color.DKGRAY};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arcBounds = new RectF();
        private final double strokeWidth = 8;
        private final double radius = 24;
        private int colorIndex;
        private float startTrim, endTrim, rotation;
        private float originalStartTrim, originalEndTrim, originalRotation;
        private boolean showArrow;

        SpinnerRing() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth((float) strokeWidth);
            paint.setColor(colors[colorIndex]);
        }

        void draw(Canvas canvas, Rect bounds) {
            arcBounds.set(bounds.exactCenterX() - (float) radius, bounds.exactCenterY() - (float) radius,
                    bounds.exactCenterX() + (float) radius, bounds.exactCenterY() + (float) radius);
            // For example, startTrim 0.1, rotation 0.25 and endTrim 0.6 give a start angle of 126
            // degrees and a sweep of 180.
            final float startAngle = (startTrim + rotation) * 360;
            final float sweepAngle = (endTrim - startTrim) * 360;
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        }

        double getStrokeWidth() {
            return strokeWidth;
        }

        double getRadius() {
            return radius;
        }

        float getOriginalStartTrim() {
            return originalStartTrim;
        }

        float getOriginalEndTrim() {
            return originalEndTrim;
        }

        float getOriginalRotation() {
            return originalRotation;
        }

        float getStartTrim() {
            return startTrim;
        }

        void setStartTrim(float startTrim) {
            this.startTrim = startTrim;
            invalidateSelf();
        }

        void setEndTrim(float endTrim) {
            this.endTrim = endTrim;
            invalidateSelf();
        }

        void setRotation(float rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }

        /**
         * A snapshot that applyFirstRotation reads as the fixed starting point of its
         * interpolation.
         */
        void storeOriginals() {
            originalStartTrim = startTrim;
            originalEndTrim = endTrim;
            originalRotation = rotation;
        }

        void goToNextColor() {
            // Cycles through the two colours: index 0, 1, 0 and so on.
            colorIndex = (colorIndex + 1) % colors.length;
            paint.setColor(colors[colorIndex]);
        }

        void setShowArrow(boolean show) {
            showArrow = show;
        }
    }
}
