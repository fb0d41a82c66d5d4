/*
 * Carries the texts for TwoButtonDialog: positive and negative button labels and two message
 * lines, and travels serialized in the fragment arguments. A null or empty second line makes the
 * dialog hide that line. The single-button wrappers leave the negative label null and set the
 * cancelled flag instead.
 */
package com.dortavo.dortavo.app.dialogs2;

import app.ui.dialog.DialogState;

public class TwoButtonDialogContent extends DialogState {

    // Content fields
	private String		positiveButtonText;
	private String		negativeButtonText;
	private	String		firstLine;
    private String      secondLine;

	// Constructor
	public TwoButtonDialogContent() {
	}

	// Setters
    public void setPositiveButtonText(String buttonText) {
		this.positiveButtonText = buttonText;
	}

    public void setNegativeButtonText(String buttonText) {
        this.negativeButtonText = buttonText;
    }

	public void setFirstLine(String alertText) {
		this.firstLine = alertText;
	}

    public void setSecondLine(String alertDescription) {
        this.secondLine = alertDescription;
    }

	// Getters
    public String getPositiveButtonText() {
		return positiveButtonText;
	}

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

	public String getFirstLine() {
		return firstLine;
	}

    public String getSecondLine() {
        return secondLine;
    }

}
