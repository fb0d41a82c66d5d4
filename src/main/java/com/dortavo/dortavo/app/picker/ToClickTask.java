package com.dortavo.dortavo.app.picker;

/**
 * Second step for the to list. It clicks one slot after selectedPosition, so the end time starts
 * half an hour after the start time.
 */
class ToClickTask implements Runnable {
    final ToScrollTask owner;

    ToClickTask(ToScrollTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Position is selectedPosition + 1, matching the slot ToScrollTask scrolled to.
        owner.dialog.scrollListener.onItemClick(owner.dialog.toList, null,
                owner.dialog.selectedPosition + 1, 0);
    }
}
