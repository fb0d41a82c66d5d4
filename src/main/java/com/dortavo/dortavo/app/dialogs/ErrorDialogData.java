/*
 * Holds the description and button text for ErrorDialogFragment, on top of the DialogState flags
 * that showDialog reads.
 */
package com.dortavo.dortavo.app.dialogs;

import app.ui.dialog.DialogState;

public class ErrorDialogData extends DialogState {
    private String description;
    private String buttonText;

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }
}
