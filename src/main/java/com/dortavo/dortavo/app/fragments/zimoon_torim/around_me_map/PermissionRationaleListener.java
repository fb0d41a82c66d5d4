/*
 * Click handler for the rationale snackbar action: it asks the fragment again for the given
 * permissions, with the same request code 32 the fragment uses directly.
 */
package com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map;

import android.view.View;

class PermissionRationaleListener implements View.OnClickListener {
    final AroundMeMapFragment fragment;
    final String[] permissions;

    PermissionRationaleListener(AroundMeMapFragment fragment, String[] permissions) {
        this.fragment = fragment;
        this.permissions = permissions;
    }

    @Override
    public void onClick(View v) {
        fragment.requestPermissionsTracked(permissions, 32);
    }
}
