/*
 * Shows a dialog with one or two lines of text and one or two buttons. Static helpers build the
 * connection, GPS, error, force-update, typing-error and cancel-appointment variants. Each helper
 * fills a TwoButtonDialogContent and calls showDialog, which puts the type, the tags and the
 * content into the fragment arguments and makes the dialog non-cancelable. createDialog inflates
 * the layout, and initViews binds the texts, hides an empty second line and hides the negative
 * button when the content's cancelled flag is set. A click calls onPrimaryAction or
 * onTertiaryAction and then closes the dialog. A dismissal while the inherited dismissing flag is
 * false calls onSecondaryAction.
 */
package com.dortavo.dortavo.app.dialogs2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.dialogs.ErrorDialogFragment;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularButton;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;

/**
 * Basic class for two line two buttons dialogs.
 */
public class TwoButtonDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Used as the fragment tag for the GPS and cancel-appointment dialogs.
     */
    public static String TAG = "c";

	/**
	 * Kept as a field so that hideNoButton can reach it after initViews has run.
	 */
	private OpenSansHebrewRegularButton noButton;

	public static void showDialog(FragmentManager fm, DialogType type, String tag, String initiatorTag, TwoButtonDialogContent content) {

		Bundle args = new Bundle();

		args.putSerializable("args_key_dialog_type", type);
		args.putString("args_key_initiator_tag", initiatorTag);
        args.putString("args_key_tag", tag);
		args.putSerializable("args_key_dialog_content", content);

		TwoButtonDialog dialog = new TwoButtonDialog();
		dialog.setArguments(args);
        // Back press and outside touch do not close these dialogs, so the user has to answer
        // through a button.
        dialog.setCancelable(false);
		showDialog(fm, tag, dialog, content.getShown());
	}

    public static void showConnectionDialog(FragmentManager fm, String initiatorTag) {

        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(App.getContext().getString(R.string.connection_dialog_line_1));
        content.setSecondLine(App.getContext().getString(R.string.connection_dialog_line_2));
        // Here the approve text sits on the negative button, which reports onTertiaryAction, while
        // the settings button is the positive one and reports onPrimaryAction.
        content.setNegativeButtonText(App.getContext().getString(R.string.approve));
        content.setPositiveButtonText(App.getContext().getString(R.string.settings));

        // Shown under ErrorDialogFragment.defaultTag, the same tag the error wrappers use, not
        // under TAG.
        TwoButtonDialog.showDialog(fm, DialogType.CONNECTION, ErrorDialogFragment.defaultTag, initiatorTag, content);
    }

    public static void showGpsDialog(FragmentManager fm, String initiatorTag) {

        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(App.getContext().getString(R.string.location_dialog_line_1));
        content.setSecondLine(App.getContext().getString(R.string.location_dialog_line_2));
        content.setNegativeButtonText(App.getContext().getString(R.string.cancel_2));
        content.setPositiveButtonText(App.getContext().getString(R.string.settings));

        // Same button layout as the connection dialog, but the negative button reads cancel and
        // the dialog is shown under TAG.
        TwoButtonDialog.showDialog(fm, DialogType.GPS_REQUIREMENT, TAG, initiatorTag, content);
    }

	@Override
	public void onClick(View v) {

		App.pauseBriefly();

		DialogListener listener = null;

		if (!TextUtils.isEmpty(initiatorTag)) {

            listener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
		} else {
			listener = (DialogListener) getActivity();
		}

		if (listener != null) {

			switch (v.getId()) {

				// This is the positive button; its text comes from getPositiveButtonText.
				case R.id.btn_cancel_yes:

					listener.onPrimaryAction(type, this);

					break;

				case R.id.btn_cancel_no:
					// The negative button reports onTertiaryAction, because onSecondaryAction is
					// used by onDismiss.
					listener.onTertiaryAction(type, this);

					break;
			}
		}

		// closeDialog is called on every click, whether or not a listener was found.
		closeDialog(true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

		if (getFragmentManager() != null) {

			// Only when the inherited dismissing flag is false does the dismissal go to
			// onSecondaryAction; if no fragment is found under initiatorTag, nothing is called.
			if (!dismissing) {
				DialogListener listener = null;

				if (!TextUtils.isEmpty(initiatorTag)) {

					FragmentManager fm = getFragmentManager();
					Fragment fragment = fm.findFragmentByTag(initiatorTag);

					if (fragment != null) {
						listener = (DialogListener) fragment;
					}
				} else {
					listener = (DialogListener) getActivity();
				}

				if (listener != null) {
					listener.onSecondaryAction(type, this);
				}
			}
		}
	}

	/**
	 * Small wrapper.
	 */
	public static void showErrorDialog(FragmentManager fm, String initiatorTag, String alertText) {
		// initiatorTag names the fragment that receives the callbacks.
		TwoButtonDialogContent content = new TwoButtonDialogContent();
		// No second line is set, so initViews hides that view, and setCancelled(true) hides the
		// negative button, leaving a single approve button.
		content.setFirstLine(alertText);
		content.setPositiveButtonText(App.getContext().getString(R.string.approve));
		content.setCancelled(true);

		showDialog(fm, DialogType.ERROR, ErrorDialogFragment.defaultTag, initiatorTag, content);
	}

    /**
     * Small wrapper.
     */
    public static void showForceUpdateDialog(FragmentManager fm, String initiatorTag, String alertText) {
        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(alertText);
        // Same single-button pattern with an update label; the FORCE_UPDATE type lets the listener
        // tell this apart from an ERROR dialog.
        content.setPositiveButtonText(App.getContext().getString(R.string.update));
        content.setCancelled(true);

        showDialog(fm, DialogType.FORCE_UPDATE, ErrorDialogFragment.defaultTag, initiatorTag, content);
    }

    /**
     * Small wrapper.
     */
    public static void showTypingErrorDialog(FragmentManager fm, String initiatorTag, String alertText) {
        TwoButtonDialogContent content = new TwoButtonDialogContent();
        // Here the first line is a fixed description, and the caller's text becomes the second
        // line.
        content.setFirstLine(App.getContext().getString(R.string.typing_error_dialog_first_description));
        content.setSecondLine(alertText);
        content.setPositiveButtonText(App.getContext().getString(R.string.type_again));
        content.setCancelled(true);

        showDialog(fm, DialogType.ERROR, ErrorDialogFragment.defaultTag, initiatorTag, content);
    }

    /**
     * Small wrapper.
     */
    public static void showErrorDialogWithDescription(FragmentManager fm, String initiatorTag, String alertText, String alertDescription) {
        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(alertText);
        content.setSecondLine(alertDescription);
        content.setPositiveButtonText(App.getContext().getString(R.string.approve));
        content.setCancelled(true);

        showDialog(fm, DialogType.ERROR, ErrorDialogFragment.defaultTag, initiatorTag, content);
    }

    public static void showCancelAppointmentDialog(FragmentManager fragmentManager, String initiatorTag) {

        TwoButtonDialogContent content = new TwoButtonDialogContent();
        content.setFirstLine(App.getContext().getString(R.string.are_you_wish));
        content.setSecondLine(App.getContext().getString(R.string.to_cancel_your_appointment));
        content.setNegativeButtonText(App.getContext().getString(R.string.no));
        // Both buttons are shown, with "yes" as the positive button, so confirming the
        // cancellation reports onPrimaryAction and declining reports onTertiaryAction.
        content.setPositiveButtonText(App.getContext().getString(R.string.yes));

        showDialog(fragmentManager, DialogType.CANCEL_APPOINTMENT, TAG, initiatorTag, content);
    }

	@Override
	public Dialog createDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_two_lines_two_buttons, null, false);

		initViews(contentView);

		builder.setView(contentView);

		return builder.create();
    }

	/**
	 * Initialize views:
	 * the two buttons and the two text lines.
	 *
	 * @param contentView View
	 */
	public void initViews(View contentView) {

		// Take the content.

		TwoButtonDialogContent contentHolder = (TwoButtonDialogContent) content;

		// Bind UI elements.

		OpenSansHebrewRegularButton yesButton = contentView.findViewById(R.id.btn_cancel_yes);
		yesButton.setOnClickListener(this);
		yesButton.setText(contentHolder.getPositiveButtonText());

		noButton = contentView.findViewById(R.id.btn_cancel_no);
		noButton.setOnClickListener(this);
		// The single-button wrappers leave the negative text null, but they also set the cancelled
		// flag, so this button is then hidden.
		noButton.setText(contentHolder.getNegativeButtonText());

		OpenSansHebrewRegularTextView alertTextView = contentView.findViewById(R.id.tv_are_you_wish);
		alertTextView.setText(contentHolder.getFirstLine());

        TextView alertDescriptionTextView = contentView.findViewById(R.id.tv_to_cancel_your_appointment);
        
        // A null or empty second line removes the view with GONE; otherwise the view shows the
        // text.
        if (TextUtils.isEmpty(contentHolder.getSecondLine())) {
            alertDescriptionTextView.setVisibility(View.GONE);
        } else {
            alertDescriptionTextView.setText(contentHolder.getSecondLine());
        }

		if (contentHolder.getCancelled()) {
			// Hide 'no' button, so that only positive choice remains.
			hideNoButton();
		}
        
    }

    /**
     * Hides the 'no' button.
     */
    private void hideNoButton() {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        noButton.setVisibility(View.GONE);
    }
}
