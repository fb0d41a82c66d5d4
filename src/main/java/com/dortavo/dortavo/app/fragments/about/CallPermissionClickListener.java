/*
 * The approve action of AboutFragment's rationale snackbar. It requests CALL_PHONE with the same
 * code 242 as the direct request.
 */
package com.dortavo.dortavo.app.fragments.about;

import android.Manifest;
import android.view.View;

class CallPermissionClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    CallPermissionClickListener(AboutFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.requestPermissionTracked(Manifest.permission.CALL_PHONE, 242);
    }
}
