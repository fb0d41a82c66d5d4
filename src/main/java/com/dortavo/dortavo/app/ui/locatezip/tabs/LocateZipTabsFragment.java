/*
 * Shows a two-page ViewPager for zip lookup, driven by a TabLayout whose two tabs are built by
 * hand in onCreateView and linked to the pager through TabSelectionListener. Tabs and pages run in
 * opposite order, so tab 0 (by address) drives page 1 and tab 1 drives page 0. Autocomplete
 * selections reaching this fragment are passed on to the listener set by setListener.
 * onDestroyView undoes the wiring made in onCreateView, so pager and tab layout are only used
 * between those two calls.
 */
package com.dortavo.dortavo.app.ui.locatezip.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.activities.main.KeyboardController;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteFragment;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

public class LocateZipTabsFragment extends PermissionFragment implements AutocompleteFragment.AutocompleteListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private AutocompleteFragment.AutocompleteListener listener;
    private TabSelectionListener tabListener;

    public static LocateZipTabsFragment newInstance() {
        LocateZipTabsFragment fragment = new LocateZipTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener may stay null, in which case onItemSelected drops selections.
     */
    public void setListener(AutocompleteFragment.AutocompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        // Opens on page 1 with tab 0 selected, which is the matching pair under the reversed
        // tab-to-page mapping.
        viewPager.setCurrentItem(1);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tabs, container, false);

        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_WITH_TABS);
        getToolbarHost().setToolbarTitle(R.string.zip_search_toolbar_headline);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        viewPager = v.findViewById(R.id.view_pager);
        ZipSearchPagerAdapter adapterViewPager = new ZipSearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapterViewPager);

        // Get tablayout
        tabLayout = v.findViewById(R.id.tabs);
        // Tabs are added in this order, so the address tab sits at position 0 and the zip tab at
        // position 1.
        TabLayout.Tab addressTab = tabLayout.newTab();
        addressTab.setText(R.string.tab_locate_zip_by_address);
        tabLayout.addTab(addressTab);
        TabLayout.Tab zipTab = tabLayout.newTab();
        zipTab.setText(R.string.tab_locate_address_by_zip);
        tabLayout.addTab(zipTab);
        tabListener = new TabSelectionListener(viewPager);
        tabLayout.setOnTabSelectedListener(tabListener);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is detached and its pager reference cleared before the pager is dropped, so
        // no later tab callback can reach the pager of a destroyed view.
        tabLayout.setOnTabSelectedListener(null);
        tabListener.release();
        tabListener = null;
        viewPager.setAdapter(null);
        viewPager = null;
    }

    @Override
    public void onItemSelected(AutocompleteFragment.AutocompleteType type, Object item, String cityName) {
        if (listener != null) {
            listener.onItemSelected(type, item, cityName);
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment; its only state is the pager,
     * which release clears.
     */
    private static class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        ViewPager viewPager;

        public TabSelectionListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            ((KeyboardController) viewPager.getContext()).hideKeyboard();
            // tabs are shown in the reverse order of the pages
            viewPager.setCurrentItem(1 - tab.getPosition());
        }

        private void release() {
            viewPager = null;
        }
    }
}
