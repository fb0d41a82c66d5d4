/*
 * Shows the plan-visit screen: a pager holding the two pages of PlanVisitTabsAdapter, a tab strip
 * that drives the pager, and a news panel fed by a NotificationBannerPresenter. onCreateView
 * builds the views, attaches the adapter and tab listener, and calls refresh() on the presenter.
 * The presenter's results come back through showMessages, showErrors or onConnectionChanged.
 * onDestroyView drops the listener, adapter and view references, so panel callbacks need to arrive
 * between these two calls.
 */
package com.dortavo.dortavo.app.schedule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.activities.main.KeyboardController;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import app.module.state.DataProviderModule;
import app.screens.ScreenFactory;
import com.dortavo.dortavo.app.views.HotNewsPanel;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import java.util.ArrayList;

public class PlanVisitTabsFragment extends OwnedFragment
        implements NotificationBannerPresenter.NotificationBannerView{

    private static class PlanVisitTabListener implements TabLayout.OnTabSelectedListener {

        ViewPager viewPager;

        public PlanVisitTabListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager's context must be an activity implementing KeyboardController, or this
            // cast throws.
            KeyboardController controller = (KeyboardController) viewPager.getContext();
            controller.hideKeyboard();
            // The tab position is mirrored onto the page: tab 0 opens page 1 (SearchFragment) and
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

    private PlanVisitTabListener tabListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HotNewsPanel hotNewsPanel;

    public static PlanVisitTabsFragment newInstance(){
        PlanVisitTabsFragment frag = new PlanVisitTabsFragment();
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
    public void showErrors(ArrayList<String> messages){
        hotNewsPanel.setNewsItems(messages);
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
        getToolbarHost().setToolbarTitle(R.string.zimoon_tor_toolbar_headline);

        // ViewPager scrolling by tabs
        viewPager = view.findViewById(R.id.view_pager);
        PlanVisitTabsAdapter adapter = new PlanVisitTabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // adding tabs to layout
        tabLayout = view.findViewById(R.id.tabs);

        // Tab 0 is the plan-visit tab and tab 1 the my-visits tab. The listener maps them to pages
        // 1 and 0.
        TabLayout.Tab tab = this.tabLayout.newTab();
        tab.setText(R.string.tab_plan_visit);
        this.tabLayout.addTab(tab);

        tab = this.tabLayout.newTab();
        tab.setText(R.string.tab_my_visits);
        this.tabLayout.addTab(tab);

        tabListener = new PlanVisitTabListener(viewPager);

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

    @Override
    public DataProviderModule.Callback getListener(){
        // Returns the fragment itself, which implements NotificationBannerView, as the data
        // callback.
        return this;
    }
}
