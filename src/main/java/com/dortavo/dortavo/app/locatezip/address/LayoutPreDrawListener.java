package com.dortavo.dortavo.app.locatezip.address;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dortavo.dortavo.R;

/**
 * Pre-draw listener that sizes and pads the recycler view container and records element positions.
 */
class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LocateZipByAddressFragment owner;
    final View targetView;

    LayoutPreDrawListener(LocateZipByAddressFragment owner, View targetView) {
        this.owner = owner;
        this.targetView = targetView;
    }

    /**
     * Runs once: the listener removes itself first, so the size and padding changes below don't
     * call it again. Returning true lets the current frame draw.
     */
    @Override
    public boolean onPreDraw() {
        owner.recyclerViewContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        // Set the container height to the offset computed for the target view
        int visibleOffset = owner.computeVisibleOffset(targetView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) owner.recyclerViewContainer.getLayoutParams();
        params.height = visibleOffset;
        owner.recyclerViewContainer.setLayoutParams(params);

        // Top padding: bottom of the find button plus the extra container padding
        int paddingTop = owner.findZipcodeButton.getBottom() + owner.getResources().getDimensionPixelOffset(R.dimen.extra_padding_locate_zip_recycler_view_container);
        owner.recyclerViewContainer.setPadding(0, paddingTop, 0, 0);

        // Save positions and sizes of elements
        owner.locateZipImageView.getLocationInWindow(owner.windowLocation);
        owner.windowTopOffset = owner.windowLocation[1];
        owner.collapsingLayoutOffset = owner.locateZipImageView.getHeight();
        owner.recyclerContainerOffset = owner.collapsingLayout.getHeight();
        owner.pobContainerExpandedY = (int) owner.pobContainer.getY();
        owner.pobContainerExpandedX = (int) owner.pobContainer.getX();
        owner.computeLayoutMetrics();
        return true;
    }
}
