/*
 * Animates a spinner arc in each frame. The first run uses the drawable's first-rotation step.
 * Later runs move the arc's start and end trims from stored values, turn the ring, and spin the
 * whole drawable in steps counted by rotationCount.
 */
package com.dortavo.dortavo.app.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RingAnimation extends Animation {
	final ProgressSpinnerDrawable drawable;
	final ProgressSpinnerDrawable.SpinnerRing ring;

	RingAnimation(ProgressSpinnerDrawable drawable, ProgressSpinnerDrawable.SpinnerRing ring) {
		this.drawable = drawable;
		this.ring = ring;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// If this is the first run of the arc animation, then do first-run
		// transform.
		if (drawable.firstRun) {
			ProgressSpinnerDrawable.applyFirstRotation(drawable, interpolatedTime, ring);
		} else {
			// If this is a repeated animation of the arc, then do interpolated
			// transformation.
			final double strokeWidth = ring.getStrokeWidth();

			// The stroke width divided by the circumference, 2πr, is the fraction of the circle
			// the stroke covers. That fraction is then passed through toRadians.
			final float originalArcSweep = (float) Math.toRadians(strokeWidth / (Math.PI * 2 * ring
					.getRadius()));

			final float startTrimOriginal = ring.getOriginalStartTrim();
			final float endTrimOriginal = ring.getOriginalEndTrim();
			final float rotationOriginal = ring.getOriginalRotation();
			// Over one cycle the end trim advances 0.8 and the start trim advances 0.8 minus the
			// stroke sweep, moving on their own interpolators.
			final float minArcSweep = 0.8f - originalArcSweep;

			final float startTrim =
					startTrimOriginal + minArcSweep
							* ProgressSpinnerDrawable.startInterpolator.getInterpolation(interpolatedTime);
			final float endTrim =
					endTrimOriginal + 0.8f
							* ProgressSpinnerDrawable.endInterpolator.getInterpolation(interpolatedTime);

			float finalStartTrim = startTrim;
			float finalEndTrim = endTrim;

			// If the trims end up a full turn or more apart, the start is set half a turn past the
			// end.
			if (Math.abs(startTrim - endTrim) >= 1f) {
				// Just prevent overlap of start and end trims.
				finalStartTrim = endTrim + 0.5f;
			}

			ring.setStartTrim(finalStartTrim);
			ring.setEndTrim(finalEndTrim);
			// The ring gains a quarter turn over each cycle.
			ring.setRotation(rotationOriginal + 0.25f * interpolatedTime);

			// Each cycle adds 144 degrees, offset by 144 degrees for each completed cycle. For
			// example, rotationCount 2 at time 0.5 gives 72 + 288 = 360.
			final float groupRotation =
					(720.0f / 5.0f) * interpolatedTime +
							(720.0f * (drawable.rotationCount / 5.0f));
			drawable.setRotation(groupRotation);

      // Stops the spinner once its view has no parent.
      if (drawable.view.getParent() == null) {
        drawable.stop();
      }
    }
	}
}
