package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.view.View;

/**
 * Display filter options dialog for selected filter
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
        // Opens the parent's options dialog with the options given when this listener was built.
        parent.showOptionsDialog(options, 1);
    }

}
