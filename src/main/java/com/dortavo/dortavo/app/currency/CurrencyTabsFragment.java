/*
 * Hosts the currency screen: a tab strip over a view pager of three rate pages, plus a news panel
 * for notifications. It acts as the presenter's view; rates pushed by the presenter go to every
 * registered tab listener, and null clears them on failure or loss of connection. Tabs run dollar,
 * euro, pound while pages run the other way, so selection maps tab position p to page 2 minus p.
 * Once three listeners have registered the presenter is told tabs are ready, and the settings
 * screen opened from the connection dialog leads to a new rate request on return.
 */
package com.dortavo.dortavo.app.currency;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.data.models.currency_rates.CurrencyRatesData;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.views.HotNewsPanel;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.module.state.DataProviderModule;
import app.screens.ScreenFactory.Screen;

import java.util.ArrayList;

/**
 * Contains tabs switcher
 */
public class CurrencyTabsFragment extends OwnedFragment implements CurrencyRatesPresenter.CurrencyRatesView, DialogListener, TabLayout.OnTabSelectedListener {

    /**
     * Also sent as the analytics screen name in onFirstResume.
     */
    public static final String TAG = "d";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HotNewsPanel hotNewsPanel;
    /**
     * Three is the expected count of listeners, matching the three pages; areTabsLoaded and
     * addTabListener test for it.
     */
    private ArrayList<TabRatesListener> tabListeners = new ArrayList<>(3);

    public static CurrencyTabsFragment newInstance() {
        CurrencyTabsFragment currencyRatesFragment = new CurrencyTabsFragment();
        Bundle bundle = new Bundle();
        currencyRatesFragment.setArguments(bundle);
        return currencyRatesFragment;
    }

    /**
     * A null argument tells every tab its rates are gone.
     */
    private void notifyTabListeners(CurrencyRatesData rates) {
        for (TabRatesListener tabListener : tabListeners) {
            tabListener.onRatesUpdated(rates);
        }
    }

    @Override
    public Screen getType() {
        return Screen.CURRENCY_RATES;
    }

    @Override
    public void showRates(CurrencyRatesData result) {
        // Hidden before notifying, since the request that showed it has finished.
        LoadingDialogFragment.hide();
        notifyTabListeners(result);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView textView = tabView.findViewById(R.id.tv_currency_name);
        textView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
        switch (tab.getPosition()) {
            case 0:
                tabView.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.dollar));
                break;
            case 1:
                tabView.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.euro));
                break;
            case 2:
                tabView.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.pound_sterling));
                break;
        }
    }

    public CurrencyRatesPresenter getPresenter() {
        return (CurrencyRatesPresenter) getOwnerHandle();
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // Puts the dollar page up directly, since tab 0 is already selected when the tabs are
        // added and selecting it again may not run onTabSelected.
        viewPager.setCurrentItem(2);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send((new HitBuilders.ScreenViewBuilder()).build());
    }

    /**
     * When the state turns inactive while the screen is showing, tabs are cleared, the loading
     * dialog is hidden and the connection dialog is offered.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected && isFragmentResumed()) {
            // Tabs are cleared and the dialog hidden so the screen does not keep stale rates or a
            // spinner behind the connection dialog.
            notifyTabListeners(null);
            LoadingDialogFragment.hide();
            TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
        }
    }

    @Override
    public void showRatesFailure() {
        notifyTabListeners(null);
        LoadingDialogFragment.hide();
        // Same cleanup as the offline case, but with the rates error message and no link to
        // settings.
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.currency_error_message));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used in onPrimaryAction, so coming back from system
            // settings retries the rates request.
            case 21:
                getPresenter().requestCurrencyRates();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_currency_tabs, container, false);
        // Toolbar state and title are set here, so each new view of this fragment applies them
        // again.
        v.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_red_shadow);
        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_WITH_TABS);
        getToolbarHost().setToolbarTitle(R.string.currency_rates);
        hotNewsPanel = v.findViewById(R.id.hot_news_panel);
        viewPager = v.findViewById(R.id.view_pager);
        CurrencyPagerAdapter currencyPagerAdapter = new CurrencyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(currencyPagerAdapter);
        // With three pages this limit keeps every page alive, so none is destroyed while the user
        // swipes.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = v.findViewById(R.id.tabs);
        // The dollar tab starts in its selected look (red text, selected icon) because it is tab 0
        // and selected first.
        View dollarTab = inflater.inflate(R.layout.tab_currency_rates, tabLayout, false);
        dollarTab.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.dollar_selected));
        TextView dollarTabName = dollarTab.findViewById(R.id.tv_currency_name);
        dollarTabName.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
        dollarTabName.setText(R.string.tab_dollar);

        View euroTab = inflater.inflate(R.layout.tab_currency_rates, tabLayout, false);
        euroTab.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.euro));
        TextView euroTabName = euroTab.findViewById(R.id.tv_currency_name);
        euroTabName.setText(R.string.tab_euro);

        View poundTab = inflater.inflate(R.layout.tab_currency_rates, tabLayout, false);
        poundTab.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.pound_sterling));
        TextView poundTabName = poundTab.findViewById(R.id.tv_currency_name);
        poundTabName.setText(R.string.tab_pound);

        tabLayout.addTab(tabLayout.newTab().setCustomView(dollarTab));
        tabLayout.addTab(tabLayout.newTab().setCustomView(euroTab));
        tabLayout.addTab(tabLayout.newTab().setCustomView(poundTab));

        // The listener is set after all tabs are added, so the adds do not run onTabSelected here.
        tabLayout.setOnTabSelectedListener(this);
        // Page 2 is the dollar page, matching the first, selected tab.
        viewPager.setCurrentItem(2);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed no tab can hear rates, and areTabsLoaded stays false until
        // three listeners register again.
        tabListeners.clear();
        tabLayout.setOnClickListener(null);
        tabLayout.setOnTabSelectedListener(null);
        tabLayout = null;
        viewPager.setAdapter(null);
        viewPager = null;
        hotNewsPanel = null;
    }



    /**
     * Only the third add calls onTabsReady; a fourth add, or the same listener added twice,
     * changes the count so the size test no longer matches.
     */
    public void addTabListener(TabRatesListener tabListener) {
        tabListeners.add(tabListener);
        if (tabListeners.size() == 3) {
            getPresenter().onTabsReady();
        }
    }

    public void removeTabListener(TabRatesListener tabListener) {
        // Dropping below three makes areTabsLoaded false, so the presenter holds new rates as
        // pending.
        tabListeners.remove(tabListener);
    }

    @Override
    public boolean areTabsLoaded() {
        return tabListeners.size() == 3;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Pages are ordered in reverse to the tabs
        viewPager.setCurrentItem(2 - tab.getPosition());
        View view = tab.getCustomView();
        // A tab change closes any open news panel.
        hotNewsPanel.close();
        TextView textView = view.findViewById(R.id.tv_currency_name);
        textView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
        switch (tab.getPosition()) {
            case 0:
                // Only the euro and pound tabs send analytics events; the dollar tab just changes
                // its icon.
                view.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.dollar_selected));
                break;
            case 1:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.currency_rates), "Currency", "Euro");
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.currency_rates), "Currency", "Euro");
                view.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.euro_selected));
                break;
            case 2:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.currency_rates), "Currency", "Pound");
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.currency_rates), "Currency", "Pound");
                view.findViewById(R.id.iv_currency_icon).setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.pound_sterling_selected));
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRequestStarted() {
        // Hidden again by showRates, showRatesFailure, onConnectionChanged or either news method,
        // whichever comes first.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            case CONNECTION:
                // The request code 21 is checked in onActivityResult to retry rates on return.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 21);
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    /**
     * Used for the error list after repeated banner failures; it hides the loading dialog the same
     * way showNotifications does.
     */
    @Override
    public void showHotNews(ArrayList<String> notifications) {
        LoadingDialogFragment.hide();
        hotNewsPanel.setNewsItems(notifications);
    }

    @Override
    public void showNotifications(ArrayList<String> notifications) {
        LoadingDialogFragment.hide();
        hotNewsPanel.setNewsItems(notifications);
    }

    @Override
    public DataProviderModule.Callback getListener() {
        // The fragment itself is the presenter's callback, which is why getView casts the listener
        // to the rates view.
        return this;
    }

    /**
     * Listener for rates updates of a tab
     */
    public interface TabRatesListener {
        /**
         * Should be called when new rates are loaded
         */
        void onRatesUpdated(CurrencyRatesData result);
    }
}
