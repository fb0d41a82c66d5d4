/*
 * Hides the main activity's accessibility button when run; it is posted as a delayed hide for that
 * button.
 */
package com.dortavo.dortavo.app.activities.main;

import android.view.View;

class HideAccessibilityTask implements Runnable {

    final MainActivity activity;

    HideAccessibilityTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.accessibilityButton.setVisibility(View.GONE);
    }
}
