/*
 * Shows a one-button error dialog built from ErrorDialogData. The static showDialog packs the
 * type, tags and content into arguments. The fields type, initiatorTag, content and dismissing are
 * read from the BaseDialogFragment base class. A button click sends onPrimaryAction to a listener
 * and closes the dialog, while a dismissal not marked as dismissing sends onSecondaryAction. The
 * listener is the fragment found by initiatorTag when that tag is set, otherwise the host
 * activity.
 */
package com.dortavo.dortavo.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularButton;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;

public class ErrorDialogFragment extends BaseDialogFragment {

    public static String defaultTag = "a";

    private ErrorDialogData errorContent;

    public static void showDialog(FragmentManager fragmentManager, DialogType type, String tag, String initiatorTag, ErrorDialogData content) {
        Bundle args = new Bundle();
        args.putSerializable("args_key_dialog_type", type);
        args.putString("args_key_initiator_tag", initiatorTag);
        args.putString("args_key_tag", tag);
        args.putSerializable("args_key_dialog_content", content);
        DialogFragment fragment = new ErrorDialogFragment();

        fragment.setArguments(args);
        // content must not be null; getConfirmed controls whether back or outside taps can cancel,
        // and getShown is passed on to the base showDialog.
        fragment.setCancelable(content.getConfirmed());

        showDialog(fragmentManager, tag, fragment, content.getShown());
    }

    @Override
    public void onClick(View v) {
        App.pauseBriefly();
        DialogListener listener;
        // The chosen fragment or activity must implement DialogListener, or the cast throws
        // ClassCastException.
        if (!TextUtils.isEmpty(initiatorTag)) {
            listener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
        } else {
            listener = (DialogListener) getActivity();
        }

        if (listener != null) {
            switch (v.getId()) {
                case R.id.error_dialog_btn:
                    listener.onPrimaryAction(type, this);
                    break;
            }
        }
        // The dialog closes after any click, even when no listener was found.
        closeDialog(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Skipped once the fragment is detached, or when the dismissing flag is set, so a close
        // the code starts itself does not also report a secondary action.
        if (getFragmentManager() != null && !dismissing) {
            DialogListener listener;
            if (!TextUtils.isEmpty(initiatorTag)) {
                listener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
            } else {
                listener = (DialogListener) getActivity();
            }
            if (listener != null) {
                listener.onSecondaryAction(type, this);
            }
        }
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.dialog_error, null, false);
        bindView(view);
        builder.setView(view);
        return builder.create();
    }

    public void bindView(View view) {
        // content has to be the ErrorDialogData passed to showDialog, otherwise the cast fails.
        errorContent = (ErrorDialogData) content;
        OpenSansHebrewRegularTextView descriptionTextView = view.findViewById(R.id.error_dialog_description);
        descriptionTextView.setText(errorContent.getDescription());
        OpenSansHebrewRegularButton button = view.findViewById(R.id.error_dialog_btn);
        button.setOnClickListener(this);
        // With no transformation method, the label shows exactly as given rather than through the
        // button's default text transformation, such as all caps.
        button.setTransformationMethod(null);
        button.setText(errorContent.getButtonText());
    }
}
