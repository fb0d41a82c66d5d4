/*
 * Shows the scheduling screen: a pager holding the two pages of ScheduleTabsAdapter, a tab strip
 * that drives the pager, and a news panel fed by a NotificationBannerPresenter. The fragment is
 * also the SelectionListener handed to the filter page, so a message from that page lands on the
 * same panel as the banners. onCreateView builds the views and calls refresh() on the presenter,
 * whose results return through showMessages, showErrors or onConnectionChanged. onDestroyView
 * drops the listener, adapter and view references, so panel callbacks need to arrive between these
 * two calls.
 */
package com.dortavo.dortavo.app.schedule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.activities.main.KeyboardController;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import app.module.state.DataProviderModule;
import app.screens.ScreenFactory;
import com.dortavo.dortavo.app.views.HotNewsPanel;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import java.util.ArrayList;

public class ScheduleVisitsTabsFragment extends OwnedFragment
implements NotificationBannerPresenter.NotificationBannerView, SelectionListener{

    private static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {

        ViewPager viewPager;

        public ViewPagerTabListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager's context must be an activity implementing KeyboardController, or this
            // cast throws.
            KeyboardController controller = (KeyboardController) viewPager.getContext();
            controller.hideKeyboard();
            // The tab position is mirrored onto the page: tab 0 opens page 1 (the filter page) and
            // tab 1 opens page 0 (MyVisitsFragment).
            viewPager.setCurrentItem(1 - tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        /**
         * Drops the pager reference so the listener no longer holds the destroyed view.
         */
        private void clear() {
           viewPager = null;
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    // instances
    private ViewPagerTabListener tabListener;

    // views
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // handle banners
    private HotNewsPanel hotNewsPanel;

    public static ScheduleVisitsTabsFragment newInstance(){
        ScheduleVisitsTabsFragment frag = new ScheduleVisitsTabsFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.SCHEDULE_VISITS_TABS;
    }

    @Override
    public void onConnectionChanged(boolean connected){
        // The connected flag is not read; every call shows the connection dialog.
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void addMessage(String msg){
        // A unit without a general message (" ") leaves the loaded banners on the panel.
        if (msg.trim().isEmpty()) return;
        // A non-blank text goes to the panel as a one-item list through showMessages, the same
        // path as loaded banners. msg must not be null, because trim() is called on it.
        ArrayList<String> messages = new ArrayList<>();
        messages.add(msg);
        showMessages(messages);
    }

    public NotificationBannerPresenter getPresenter() {
        return (NotificationBannerPresenter)getOwnerHandle();
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // always start with schedule branch option
        viewPager.setCurrentItem(1);
        // Selecting tab 0 when it is already selected reports a reselection rather than a
        // selection, which is why the pager is moved to page 1 explicitly just above.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if(tab != null) tab.select();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate hierarchy
        View view = inflater.inflate(R.layout.fragment_schedule_visits_tabs, container, false);

        // capture views
        hotNewsPanel = view.findViewById(R.id.hot_news_panel);

        hotNewsPanel.setInitialPanelState(HotNewsPanel.PanelState.CLOSED);

        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_WITH_TABS);

        // ViewPager scrolling by tabs
        viewPager = view.findViewById(R.id.view_pager);
        ScheduleTabsAdapter adapter = new ScheduleTabsAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(adapter);

        // adding tabs to layout
        tabLayout = view.findViewById(R.id.tabs);

        // Tab i is labelled tabTitles[i] from the adapter's title array, while the listener shows
        // page 1 - i, whose adapter title is tabTitles[1 - i].
        String[] tabTitles = App.getContext().getResources().getStringArray(R.array.tabs_branch_search_and_my_visits);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(tabTitles[0]);
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText(tabTitles[1]);
        tabLayout.addTab(tab);

        tabListener = new ViewPagerTabListener(viewPager);

        // handle tab selection event
        tabLayout.setOnTabSelectedListener(tabListener);

        // second page is the default
        viewPager.setCurrentItem(1);

        // trigger banner loading
        getPresenter().refresh();

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Unhooking the listener before clearing it keeps a tab event from reaching a listener
        // whose pager is null.
        tabLayout.setOnTabSelectedListener(null);
        tabListener.clear();
        tabListener = null;
        viewPager.setAdapter(null);
        viewPager = null;
        hotNewsPanel = null;
    }

    @Override
    public void showMessages(ArrayList<String> messages){
        hotNewsPanel.setNewsItems(messages);
    }

    /**
     * The error text goes on the panel like loaded banners.
     */
    @Override
    public void showErrors(ArrayList<String> messages){
        hotNewsPanel.setNewsItems(messages);
    }

    @Override
    public DataProviderModule.Callback getListener(){
        // Returns the fragment itself, which implements NotificationBannerView, as the data
        // callback.
        return this;
    }
}
