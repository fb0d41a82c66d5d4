/*
 * Callback through which a page hands one text message to its host.
 */
package com.dortavo.dortavo.app.schedule;

public interface SelectionListener {
    void addMessage(String msg);
}
