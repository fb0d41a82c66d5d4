/*
 * Holds the service picker's settings, passed to ServicePickerDialog as a serializable argument;
 * contentType chooses which cached list the dialog loads and saves.
 */
package com.dortavo.dortavo.app.picker;

import app.ui.dialog.DialogState;

public class ServicePickerContent extends DialogState {

    public enum ServiceKind {
        /**
         * A null kind matches neither value, so the dialog shows an empty list.
         */
        SERVICES, UNIT_TYPE;
    }

    private ServiceKind contentType;

    public void setContentType(ServiceKind contentType) {
        this.contentType = contentType;
    }

    public ServiceKind getContentType() {
        return contentType;
    }

    /**
     * Stored only; the dialog does not read it.
     */
    private boolean selectAll;

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
