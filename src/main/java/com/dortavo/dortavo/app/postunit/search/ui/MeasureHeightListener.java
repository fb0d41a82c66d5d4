package com.dortavo.dortavo.app.postunit.search.ui;

import android.view.ViewTreeObserver;

/**
 * Stores the expanded height of the accessibility list after layout and collapses the list.
 */
class MeasureHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final PostUnitInfoFragment owner;

  /**
   * Hook to {@link PostUnitInfoFragment}.
   */
  MeasureHeightListener(PostUnitInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    // Runs once. It stores 8 times the measured height as the expanded height, collapses the list
    // to 0, and removes itself so the collapse does not trigger another measurement.
    owner.expandedHeight = owner.accessibilityList.getMeasuredHeight() * 8;
    (owner.accessibilityList.getLayoutParams()).height = 0;
    owner.accessibilityList.requestLayout();
    owner.accessibilityList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
