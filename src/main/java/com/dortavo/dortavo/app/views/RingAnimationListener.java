/*
 * Drives the spinner's cycle state. On each repeat it saves the ring's current trims as the next
 * cycle's start values, moves to the next colour and collapses the arc. After the first run it
 * switches to normal cycles, and after each later one it advances rotationCount.
 */
package com.dortavo.dortavo.app.views;

import android.view.animation.Animation;

class RingAnimationListener implements Animation.AnimationListener {

	final ProgressSpinnerDrawable drawable;
	final ProgressSpinnerDrawable.SpinnerRing ring;

	RingAnimationListener(ProgressSpinnerDrawable drawable, ProgressSpinnerDrawable.SpinnerRing ring) {
		this.drawable = drawable;
		this.ring = ring;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		ring.storeOriginals();
		ring.goToNextColor();
		// Setting the end trim to the start trim collapses the arc to zero length before the next
		// cycle grows it.
		ring.setEndTrim(ring.getStartTrim());
		if (drawable.firstRun) {
			// First animation completed.
			drawable.firstRun = false;
			// Later cycles last 1333 ms and hide the arrow.
			animation.setDuration(1333L);
			ring.setShowArrow(false);
		} else {
			// Subsequent ring animations completed.
			drawable.rotationCount = (drawable.rotationCount + 1) % 5.0f;
		}
	}


	@Override
	public void onAnimationStart(Animation animation) {
		// Each new start begins the group rotation again from the first step.
		drawable.rotationCount = 0;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Do nothing.
	}
}
