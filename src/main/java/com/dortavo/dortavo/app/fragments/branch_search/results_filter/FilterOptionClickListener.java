package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.view.View;

/**
 * Requests the location permissions once the rationale snackbar is approved
 */
class FilterOptionClickListener implements View.OnClickListener {

    final PostUnitSearchResultsFilterFragment parent;
    final String[] permissions;

    FilterOptionClickListener(
            PostUnitSearchResultsFilterFragment parent,
            String[] permissions
    ) {

        this.parent = parent;
        this.permissions = permissions;
    }

    @Override
    public void onClick(View v) {
        // Requests the permissions given when this listener was built, with request code 1.
        parent.requestPermissionsTracked(permissions, 1);
    }

}
