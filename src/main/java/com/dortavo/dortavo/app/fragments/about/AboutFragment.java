/*
 * Shows the contact screen: it inflates a ScrollView layout, sets the toolbar, and makes this
 * fragment the click listener for the phone and Facebook icons. The phone icon dials at once if
 * CALL_PHONE is granted. Otherwise it requests the permission with code 242, either directly or
 * from a rationale snackbar whose action goes through CallPermissionClickListener. A granted own
 * request returns through onSuccess and dials. The Facebook icon opens a page URL with a VIEW
 * intent, and getListener gives the fragment itself as the data-provider callback.
 */
package com.dortavo.dortavo.app.fragments.about;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v13.app.FragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

public class AboutFragment extends OwnedFragment
        implements ContactUsPresenter.ContactUsView, View.OnClickListener {

    private ScrollView scrollView;

    public static AboutFragment newInstance() {

        AboutFragment fragment = new AboutFragment();
        // An empty Bundle is set, so getArguments returns a Bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public ScreenFactory.Screen getType() {

        // CONTACT_US here matches the key that ContactUsPresenter.getModuleKey returns.
        return ScreenFactory.Screen.CONTACT_US;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_AND_SHADOW);
        getToolbarHost().setToolbarTitle(R.string.about);

        // Phone and Facebook actions
        rootView.findViewById(R.id.iv_about_phone_icon).setOnClickListener(this);
        rootView.findViewById(R.id.iv_about_facebook_icon).setOnClickListener(this);
        // The cast holds only while the root of fragment_about is a ScrollView; any other root
        // throws ClassCastException.
        scrollView = (ScrollView) rootView;
        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Dropping the reference keeps a destroyed view from being held while the fragment
        // instance lives on.
        scrollView = null;
    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {

        super.onFailure(isOwn, requestId, permission, requestCode);
    }

    /**
     * When this fragment's own CALL_PHONE request is granted, the dialer is opened.
     */
    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {

        // Neither requestId nor requestCode is checked, so any granted request of this fragment's
        // own opens the dialer.
        if (isOwn) {
            dialPostOffice();
        }
    }

    @Override
    public DataProviderModule.Callback getListener() {

        return this;
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    /**
     * If CALL_PHONE is already granted, the phone icon dials straight away. Otherwise, depending
     * on the rationale check, it shows a snackbar whose approve action requests the permission, or it requests
     * the permission directly. Both paths use request code 242.
     */
    @Override
    public void onClick(View view) {
        // The intent is used only by the Facebook branch; dialPostOffice builds its own.
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_about_phone_icon:
                if (isPermissionGranted(Manifest.permission.CALL_PHONE))
                    dialPostOffice();
                else {
                    // When a rationale is due, an indefinite snackbar stays up until the user
                    // approves or dismisses it, and it requests the permission only on approve.
                    if (FragmentCompat.shouldShowRequestPermissionRationale(AboutFragment.this, Manifest.permission.CALL_PHONE)) {
                        Snackbar snackbar = getMainActivity().makeSnackbar(getString(R.string.call_permission_rationale_hebrew), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(getString(R.string.approve), new CallPermissionClickListener(this));
                        snackbar.show();
                    } else
                        requestPermissionTracked(Manifest.permission.CALL_PHONE, 242);
                }
                break;
            case R.id.iv_about_facebook_icon:
                String facebookUrl = App.getContext().getString(R.string.facebook_page);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                // If no installed app handles the intent, resolveActivity returns null and the tap
                // does nothing, which avoids ActivityNotFoundException.
                if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
                    startActivity(intent);
                break;
        }
    }

    private void dialPostOffice() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String telephone = App.getContext().getString(R.string.post_office_phone_number);
        // The phone number is put into the action_call_data format string, and the result is
        // parsed into the dial URI.
        intent.setData(Uri.parse(String.format(App.getContext().getString(R.string.action_call_data), telephone)));
        if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
            startActivity(intent);
    }
}
