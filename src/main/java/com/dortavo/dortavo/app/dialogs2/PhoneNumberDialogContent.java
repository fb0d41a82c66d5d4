/*
 * Holds the three texts PhoneNumberDialog shows: the approve button label, the description and the
 * input hint. As a DialogState it travels in the fragment arguments as a Serializable.
 */
package com.dortavo.dortavo.app.dialogs2;

import app.ui.dialog.DialogState;

/**
 * A field that is never set stays null and is passed unchanged to setText or setHint.
 */
public class PhoneNumberDialogContent extends DialogState {

	// Content fields
	private String		approveText;
	private String		description;
	private String		hint;

	// Constructor
	public PhoneNumberDialogContent() {
	}

	// Setters

	public void setApproveText(String approveText) {
		this.approveText = approveText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

    // Getters
	public String getApproveText() {
		return approveText;
	}

	public String getDescription() {
		return description;
	}

	public String getHint() {
		return hint;
	}
}
