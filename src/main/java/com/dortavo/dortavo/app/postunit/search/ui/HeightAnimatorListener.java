package com.dortavo.dortavo.app.postunit.search.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies the animated value as the height of the view.
 */
final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

  final View view;

  HeightAnimatorListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // The animator must produce Integer values. Float values would fail this cast, and the new
    // height applies only after requestLayout.
    view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
    view.requestLayout();
  }
}
