/*
 * Shows a dialog that asks for a mobile number twice and passes it to a listener once the two
 * entries match and pass a format check. showDialog puts the type, the tags and a
 * PhoneNumberDialogContent into the fragment arguments. createDialog inflates the layout, and
 * initViews fills it from that content. An approve click validates the input, stores the number
 * for getPhoneNumber, logs analytics, calls onPrimaryAction and then closes the dialog. A
 * dismissal while the inherited dismissing flag is false calls onSecondaryAction instead.
 */
package com.dortavo.dortavo.app.dialogs2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogState;
import app.ui.dialog.DialogType;
import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;
import com.dortavo.dortavo.app.util.AnalyticsTracker;

public class PhoneNumberDialog extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Used as the analytics screen name on every onResume.
	 */
	public static String TAG = "a";

	private PhoneNumberDialogContent phoneContent;
    private EditText phoneField;
    private EditText confirmPhoneField;
    private Button approveButton;
    /**
     * Set only after an approve click passes validation, so getPhoneNumber returns null until
     * then.
     */
    private String phoneNumber;

	public PhoneNumberDialog() {
	}

	public static void showDialog(FragmentManager fm, DialogType type, String tag, String initiatorTag, DialogState content) {

		Bundle args = new Bundle();

		args.putSerializable("args_key_dialog_type", type);
		args.putString("args_key_initiator_tag", initiatorTag);
		args.putString("args_key_tag", tag);
		args.putSerializable("args_key_dialog_content", content);

        PhoneNumberDialog dialog = new PhoneNumberDialog();
		dialog.setArguments(args);
		// Back press and outside touch can close the dialog only when the content's getConfirmed
		// flag is true.
		dialog.setCancelable(content.getConfirmed());
        showDialog(fm, tag, dialog, content.getShown());
	}

	@Override
	public void onClick(View v) {

		App.pauseBriefly();

		DialogListener listener = null;

		// A non-empty initiatorTag sends callbacks to that fragment; otherwise they go to the host
		// activity, which must implement DialogListener for the cast to succeed.
		if (!TextUtils.isEmpty(initiatorTag)) {

            listener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
		} else {
			listener = (DialogListener) getActivity();
		}

		if (listener != null) {

			switch (v.getId()) {

				case R.id.btn_approve:

                    String mobileNumber = phoneField.getText().toString();
                    String confirmMobileNumber = confirmPhoneField.getText().toString();

                    // On failure, validatePhoneNumbers has already shown a toast, and the dialog
                    // stays open so the user can fix the input.
                    if (validatePhoneNumbers(mobileNumber, confirmMobileNumber)) {

                        // Kept for getPhoneNumber()
                        phoneNumber = mobileNumber;

                        String	category	=	App.getContext().getString(R.string.phone_number);
                        String	action		=	"Set phone number";
                        String	label		=	"";

                        AnalyticsTracker.sendEvent(category, action, label);
                        AnalyticsTracker.trackAppsFlyerEvent(category , action , label);

                        // The number is stored before this call, so the listener can read it
                        // through getPhoneNumber.
                        listener.onPrimaryAction(type, this);
                        closeDialog(true);
                    }

					break;
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Puts focus in the first field and asks for the soft keyboard to be visible, so typing
        // can start at once.
        phoneField.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

		if (getFragmentManager() != null) {

			// When the inherited dismissing flag is false, the dismissal is reported as
			// onSecondaryAction; if no fragment is found under initiatorTag, no callback is sent.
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
	public void onResume() {
		super.onResume();

		AnalyticsTracker.getTracker().setScreenName(TAG);
		AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public Dialog createDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_phone_number, null, false);

		initViews(contentView);

		builder.setView(contentView);

		return builder.create();

	}

	/**
	 * Initialize views:
	 * button, TextView and EditText views.
	 *
	 * @param contentView View
	 */
	public void initViews(View contentView) {

		// showDialog accepts any DialogState, so callers must pass a PhoneNumberDialogContent or
		// this cast fails.
		phoneContent = (PhoneNumberDialogContent) content;

		approveButton = contentView.findViewById(R.id.btn_approve);
		approveButton.setOnClickListener(this);
		approveButton.setText(phoneContent.getApproveText());

		OpenSansHebrewRegularTextView dialogDescription = contentView.findViewById(R.id.dialog_description);
		dialogDescription.setText(phoneContent.getDescription());

		phoneField = contentView.findViewById(R.id.edit_phone);
        phoneField.setHint(phoneContent.getHint());
		// Only the first field gets the content's hint.
		confirmPhoneField = contentView.findViewById(R.id.edit_phone_again);

		clearErrors();
	}

	private boolean validatePhoneNumbers(String mobileNumber, String confirmMobileNumber) {

        // Hyphens are stripped from both entries before they are compared, so "050-1234567" and
        // "0501234567" count as equal.
        String confirmMobile = confirmMobileNumber.replace("-", ""); 

		// The format of the first entry is checked first, so a bad number shows the invalid-number
		// toast even when the entries also differ. The confirm entry needs no format check of its
		// own, because it has to equal a valid number.
		if (!isValidPhoneNumber(mobileNumber)) {
			App.showToast(getString(R.string.invalid_phone_number));
			return false;
		} else if (!mobileNumber.replace("-", "").equals(confirmMobile)) {
			App.showToast(getString(R.string.phone_number_mismatch));
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isValidPhoneNumber(String mobileNumber) {
        
        // Example: "050-123-4567" becomes "0501234567", which passes the global-number check, has
        // 10 characters and starts with "05", so it is valid. "+972501234567" passes the global
        // check but fails the length test.
        String mobile = mobileNumber.replace("-", "");

        if (PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
            // The length test runs first, so substring(0,2) only ever sees a 10-character string.
            return (mobile.length() == 10 && mobile.substring(0,2).equals("05")); 
        }
		
		return false;
	}

	/**
	 * Returns: String phone number (user input)
	 *
	 * @return String	phone number
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	private void clearErrors() {
	}

}
