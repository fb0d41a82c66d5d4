/*
 * Relays the callbacks of a child drawable to its owning ProgressSpinnerDrawable, so the owner is
 * the one that redraws, schedules and unschedules frames.
 */
package com.dortavo.dortavo.app.views;

import android.graphics.drawable.Drawable;

/**
 * Forwards drawable callbacks to the owning drawable.
 */
class DrawableCallbackDelegate implements Drawable.Callback {
	final ProgressSpinnerDrawable owner;

	DrawableCallbackDelegate(ProgressSpinnerDrawable owner) {
		this.owner = owner;
	}

	@Override
	public void invalidateDrawable(Drawable d) {
		// The drawable that asked is ignored, and the whole owner is redrawn instead.
		owner.invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		owner.scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		owner.unscheduleSelf(what);
	}
}
