/*
 * Marks App ready again when the task posted by pauseFor runs.
 */
package com.dortavo.dortavo.app;

final class ResumeTask implements Runnable {
    @Override
    public void run() {
        App.ready = true;
    }
}
