/*
 * Supplies two pages to a fragment pager: position 0 builds MyVisitsFragment and position 1 builds
 * a PostUnitSearchResultsFilterFragment wired to the SelectionListener given at construction.
 * Titles come from a string array indexed by position. getItem returns null for any position other
 * than 0 and 1.
 */
package com.dortavo.dortavo.app.schedule;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.screens.zimoon_torim.myvisits.MyVisitsFragment;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitSearchResultsFilterFragment;

public class ScheduleTabsAdapter extends FragmentPagerAdapter {

    private SelectionListener callback;

    // tabs and titles
    private String[] tabTitles = App.getContext().getResources().getStringArray(
            R.array.tabs_branch_search_and_my_visits);

    public ScheduleTabsAdapter(FragmentManager fm, SelectionListener callback) {
        super(fm);
        this.callback = callback;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return MyVisitsFragment.newInstance();
            case 1:
               PostUnitSearchResultsFilterFragment instance = PostUnitSearchResultsFilterFragment.newInstance();
                // Each newly built filter page gets the same callback, so its messages reach the
                // listener given to this adapter.
                instance.setResultsListener(callback);
                return instance;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
