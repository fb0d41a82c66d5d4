/*
 * Runs once, just before the first draw after layout, to size and pad the owner fragment's
 * RecyclerView container from the measured views, and stores the animation image and find button
 * heights on the owner before asking it to position its collapsing layout.
 */
package com.dortavo.dortavo.app.trackdeliveries.ui;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dortavo.dortavo.R;

/**
 * An {@link ViewTreeObserver.OnPreDrawListener} that sizes and pads the container of the
 * RecyclerView once the fragment's views have been laid out.
 */
class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TrackDeliveriesFragment owner;
    final View rootView;

    LayoutPreDrawListener(TrackDeliveriesFragment owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters itself first, because the setLayoutParams and setPadding calls below request
        // another layout pass and would otherwise run this resize again on every later draw.
        owner.recyclerViewContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        int containerHeight = owner.calculateTopOffset(rootView);
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) owner.recyclerViewContainer.getLayoutParams();

        params.height = containerHeight;
        owner.recyclerViewContainer.setLayoutParams(params);

        // The padding starts at the find button's bottom edge plus a fixed dimension, so the
        // list's first row sits below the button.
        int extraTopPadding = owner.findDeliveryButton.getBottom() + owner.getResources()
                .getDimensionPixelOffset(R.dimen.extra_padding_track_delivery_recycler_view_container);

        owner.recyclerViewContainer.setPadding(0, extraTopPadding, 0, 0);

        // Store the heights of the animation image and the button
        owner.animationHeight = owner.animationImage.getHeight();

        owner.findButtonHeight = owner.findDeliveryButton.getHeight();

        owner.updateCollapsingLayoutPositions();

        // Returning true lets the pending draw go ahead with the new size.
        return true;
    }
}
