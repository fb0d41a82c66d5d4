/*
 * Supplies two pages to a fragment pager: position 0 builds MyVisitsFragment and position 1 builds
 * SearchFragment, each from its newInstance factory. Titles come from a string array indexed by
 * position, so that array needs at least two entries. getItem returns null for any position other
 * than 0 and 1.
 */
package com.dortavo.dortavo.app.schedule;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.screens.zimoon_torim.myvisits.MyVisitsFragment;
import com.dortavo.dortavo.app.features.branches.search.SearchFragment;

public class PlanVisitTabsAdapter extends FragmentPagerAdapter {

    // tabs and titles
    private String[] tabTitles = App.getContext().getResources().getStringArray(
            R.array.tabs_zimoon_torim);

    public PlanVisitTabsAdapter(FragmentManager fm) {
        super(fm);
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
                return SearchFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
