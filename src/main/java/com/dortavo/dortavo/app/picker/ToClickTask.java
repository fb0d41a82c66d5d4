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
        // Position is selectedPosition + 1, matching the slot ToScrollTask scrolled to, but never
        // past the last slot at count - 2 (the footer spacer is at count - 1).
        owner.dialog.toList.getOnItemClickListener().onItemClick(owner.dialog.toList, null,
                Math.min(owner.dialog.selectedPosition + 1, owner.dialog.toList.getCount() - 2), 0);
    }
}
