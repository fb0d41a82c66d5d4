package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.view.View;

/**
 * Requests the location permissions once the rationale snackbar is approved
 */
class FilterOptionClickListener implements View.OnClickListener {

    final PostUnitSearchResultsFilterFragment parent;
    final String[] options;

    FilterOptionClickListener(
            PostUnitSearchResultsFilterFragment parent,
            String[] options
    ) {

        this.parent = parent;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        // Requests the permissions given when this listener was built, with request code 1.
        parent.requestPermissionsTracked(options, 1);
    }

}
