/*
 * Scrolls the from list so its top row is three rows above selectedPosition, skipping this when
 * that is 0 or less, then posts FromClickTask 50 ms later.
 */
package com.dortavo.dortavo.app.picker;

import com.dortavo.dortavo.app.App;

class FromScrollTask implements Runnable {
    final DayTimePickerDialog dialog;

    FromScrollTask(DayTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        App.logEvent("scrolling FROM to position " + dialog.selectedPosition);
        if (dialog.selectedPosition - 3 > 0) {
            dialog.fromList.setSelection(dialog.selectedPosition - 3);
        }
        dialog.fromList.postDelayed(new FromClickTask(this), 50);
    }
}
