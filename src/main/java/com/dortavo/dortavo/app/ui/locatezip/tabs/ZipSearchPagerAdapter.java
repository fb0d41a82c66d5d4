/*
 * Supplies the two pages of the zip lookup pager: page 0 is a LocateAddressFragment and page 1 a
 * LocateZipByAddressFragment, each built by its newInstance when FragmentPagerAdapter asks for
 * that position. Titles come from a string array resource read once in the constructor.
 */
package com.dortavo.dortavo.app.ui.locatezip.tabs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.locatezip.address.LocateZipByAddressFragment;
import com.dortavo.dortavo.app.locatezip.LocateAddressFragment;

public class ZipSearchPagerAdapter extends FragmentPagerAdapter {
    private String[] tabTitles;

    public ZipSearchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        tabTitles = App.getContext().getResources().getStringArray(R.array.tabs_zip_search);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 and 1 index the array directly, so the resource needs at least two entries.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, but getCount keeps requests to those two.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = LocateAddressFragment.newInstance();
                break;
            case 1:
                fragment = LocateZipByAddressFragment.newInstance();
                break;
        }

        return fragment;
    }
}
