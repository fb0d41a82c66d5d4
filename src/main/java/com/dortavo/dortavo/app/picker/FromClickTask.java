package com.dortavo.dortavo.app.picker;

/**
 * Runs as the second step after FromScrollTask, once the scroll has had 50 ms to settle.
 */
class FromClickTask implements Runnable {
    final FromScrollTask owner;

    FromClickTask(FromScrollTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Fakes a click on the from list, handled by the from list's own ItemScrollSnapListener.
        owner.dialog.fromList.getOnItemClickListener().onItemClick(owner.dialog.fromList, null,
                owner.dialog.selectedPosition, 0);
    }
}
