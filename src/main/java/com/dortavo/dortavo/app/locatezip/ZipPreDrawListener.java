/*
 * One-shot pre-draw callback that sizes and pads the fragment's list container once views are
 * measured. It then records the image and button heights and lets the fragment compute its
 * collapse positions.
 */
package com.dortavo.dortavo.app.locatezip;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewTreeObserver;

class ZipPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  final LocateAddressFragment fragment;
  final View view;

  ZipPreDrawListener(LocateAddressFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public boolean onPreDraw() {
    // Removing itself first makes the sizing run once, not on every frame.
    fragment.historyContainer.getViewTreeObserver().removeOnPreDrawListener(this);
    int height = fragment.computeContainerHeight(view);
    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fragment.historyContainer.getLayoutParams();
    layoutParams.height = height;
    fragment.historyContainer.setLayoutParams(layoutParams);
    int buttonBottom = fragment.findButton.getBottom();
    // Top padding equal to the find button's bottom starts the list below the button.
    fragment.historyContainer.setPadding(0, buttonBottom, 0, 0);
    fragment.imageHeight = fragment.animatedImage.getHeight();
    fragment.buttonHeight = fragment.findButton.getHeight();
    fragment.updateLayoutPositions();
    return true;
  }
}
