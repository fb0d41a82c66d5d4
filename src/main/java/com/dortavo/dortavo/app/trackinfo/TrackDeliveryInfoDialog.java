/*
 * Shows an information dialog about delivery tracking that has one button. showDialog puts the
 * type and tags into the fragment arguments with null content and lets the caller decide whether
 * the dialog can be cancelled. createDialog inflates the layout, then sizes the button and
 * attaches the click listener. A click on that button sends onPrimaryAction to the listener, which
 * is the fragment named by initiatorTag or else the host activity, and then closes the dialog. A
 * dismissal while the inherited dismissing flag is false sends onSecondaryAction.
 */
package com.dortavo.dortavo.app.trackinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fonts.VictorRegularButton;

public class TrackDeliveryInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    public static String TAG = "a";
    
    public TrackDeliveryInfoDialog() {

    }

    /**
     * cancelable decides whether back press and outside touch can close the dialog, and
     * onlyInstantiate is handed on to the base showDialog. No content is attached, so the content slot is null.
     */
    public static void showDialog(FragmentManager fm, DialogType type, String dialogTag, String initiatorTag, boolean onlyInstantiate, boolean cancelable) {

        Bundle args = new Bundle();

        args.putSerializable("args_key_dialog_type", type);
        args.putString("args_key_initiator_tag", initiatorTag);
        args.putString("args_key_tag", dialogTag);
        // The content key is present but null; nothing in this class reads content.
        args.putSerializable("args_key_dialog_content", null);

        TrackDeliveryInfoDialog dialog = new TrackDeliveryInfoDialog();
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);

        showDialog(fm, dialogTag, dialog, onlyInstantiate);
    }

    @Override
    public void onClick(View v) {

        App.pauseBriefly();

        DialogListener listener = null;

        // A non-empty initiatorTag picks the fragment under that tag as listener; otherwise the
        // host activity is used and must implement DialogListener.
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

            switch (v.getId()) {

                // This is the only handled button id; other clicks reach no callback but still
                // close the dialog below.
                case R.id.track_deliveries_info_btn:

                    listener.onPrimaryAction(type, this);

                    break;
            }
        }

        // closeDialog runs on every click, with or without a listener.
        closeDialog(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

        if (getFragmentManager() != null) {

            // When the inherited dismissing flag is false, the listener gets onSecondaryAction; if
            // no fragment is found under initiatorTag, no callback is made.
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

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_track_delivery_number_information, null, false);

        VictorRegularButton infoButton = contentView.findViewById(R.id.track_deliveries_info_btn);
        // Sets the text size in pixels from a dimension resource, replacing any size given in the
        // layout; getDimensionPixelSize rounds the dimension to whole pixels.
        infoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_delivery_name));
        infoButton.setOnClickListener(this);

        initViews(contentView);

        builder.setView(contentView);

        return builder.create();
    }

    public void initViews(View contentView) {

    }
}
