/*
 * Does the same for the to list one row further on, at selectedPosition + 1, the slot after the
 * from time, then posts ToClickTask 50 ms later.
 */
package com.dortavo.dortavo.app.picker;

import com.dortavo.dortavo.app.App;

class ToScrollTask implements Runnable {
    final DayTimePickerDialog dialog;

    ToScrollTask(DayTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        App.logEvent("scrolling TO to position " + (dialog.selectedPosition + 1));
        if (dialog.selectedPosition + 1 - 3 > 0) {
            dialog.toList.setSelection(dialog.selectedPosition + 1 - 3);
        }
        dialog.toList.postDelayed(new ToClickTask(this), 50);
    }
}
