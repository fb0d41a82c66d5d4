package com.dortavo.dortavo.app.postunit.search.ui;

import android.view.View;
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
    // Runs once. It stores the height of all the list's rows as the expanded height (measured
    // without a height limit, since a list inside a scrolling parent measures only its first row),
    // collapses the list to 0, and removes itself so the collapse does not trigger another
    // measurement.
    owner.accessibilityList.measure(View.MeasureSpec.makeMeasureSpec(owner.accessibilityList.getWidth(), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    owner.expandedHeight = owner.accessibilityList.getMeasuredHeight();
    owner.accessibilityList.getLayoutParams().height = 0;
    owner.accessibilityList.requestLayout();
    owner.accessibilityList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
