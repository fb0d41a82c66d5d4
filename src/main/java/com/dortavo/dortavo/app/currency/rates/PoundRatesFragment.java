/*
 * Shows the pound buying and selling rates, one cash pair and one transfer pair, as a page inside
 * a CurrencyTabsFragment. onCreateView inflates the pound layout, wires the refresh, ad and radio
 * listeners through initViews, and loads the outro animation. onViewCreated then registers with
 * the parent, which pushes data into onRatesUpdated. The radio group switches between the cash and
 * transfer sections, and onDestroyView unregisters before releasing view references.
 */
package com.dortavo.dortavo.app.currency.rates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.animations.AnimationFrames;
import com.dortavo.dortavo.app.data.models.currency_rates.CurrencyRatesData;
import com.dortavo.dortavo.app.currency.CurrencyTabsFragment;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.base.drawable.OAAnimationDrawableImageView;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

public class PoundRatesFragment extends PermissionFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CurrencyTabsFragment.TabRatesListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the screen name for the analytics screen view sent in onFirstResume.
     */
    public static final String TAG = "c";

    private OAAnimationDrawableImageView ratesImageView;
    private View rootView;
    private TextView cashRadioButton;
    private TextView transferRadioButton;
    private RelativeLayout transferRatesLayout;
    private RelativeLayout poundRatesLayout;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Needs rootView already inflated. There is no currency-name label and no per-currency branch,
     * because this page only handles the pound.
     */
    private void initViews() {
        ratesImageView = rootView.findViewById(R.id.iv_currency_rates);
        cashRadioButton = rootView.findViewById(R.id.tv_cash_radio_button);
        transferRadioButton = rootView.findViewById(R.id.tv_transfer_radio_button);
        transferRatesLayout = rootView.findViewById(R.id.rl_currency_rates_transfer);
        poundRatesLayout = rootView.findViewById(R.id.rl_currency_pound_rates);

        //SwipeRefreshLayout action
        swipeRefreshLayout = rootView.findViewById(R.id.currency_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_red);
        swipeRefreshLayout.setOnRefreshListener(this);

        rootView.findViewById(R.id.ll_cards_ad).setOnClickListener(this);
        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group_cash_transfer);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Stores an empty arguments bundle, because this page has no currency choice to carry.
     */
    public static PoundRatesFragment newInstance() {
        PoundRatesFragment poundRatesFragment = new PoundRatesFragment();
        poundRatesFragment.setArguments(new Bundle());
        return poundRatesFragment;
    }

    /**
     * The animation is loaded only after initViews has found ratesImageView; before that the field
     * is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_currency_pound_rates_info, container, false);
        initViews();
        ratesImageView.loadFrames( ResourceAnimationDrawable.Quality.LOW,AnimationFrames.currencyRatesOutroFrames(),false);
        return rootView;
    }

    /**
     * Zero or a negative rate means no data and yields the placeholder. Otherwise String.valueOf
     * prints the double, so 45.2 becomes "45.2".
     */
    private String formatRate(double rate){

        if(rate<=0){
            return App.getContext().getString(R.string.currencies_empty_data_placeholder);
        }
        return String.valueOf(rate);
    }
    /**
     * Fills a single buy and sell pair for cash. Both views are looked up from rootView on every
     * update, and each rate is put into the buying or selling string resource.
     */
    private void showPoundRates(CurrencyRatesData currencyRatesData) {
        TextView buyRateText = rootView.findViewById(R.id.tv_buy_rate_pound);
        TextView sellRateText = rootView.findViewById(R.id.tv_sell_rate_pound);

        double buyRate = currencyRatesData.getPoundBuyCash();
        double sellRate = currencyRatesData.getPoundSellCash();
        buyRateText.setText(String.format(App.getContext().getString(R.string.buying_at_x), formatRate(buyRate)));
        sellRateText.setText(String.format(App.getContext().getString(R.string.selling_at_x), formatRate(sellRate)));
    }

    /**
     * Looks within transferRatesLayout, so tv_buy_rate and tv_sell_rate resolve to the transfer
     * section's own views.
     */
    private void setTransferRates(double buyRate, double sellRate) {
        TextView buyRateText = transferRatesLayout.findViewById(R.id.tv_buy_rate);
        TextView sellRateText = transferRatesLayout.findViewById(R.id.tv_sell_rate);

        String textBuy = String.format(App.getContext().getString(R.string.buying_at_x), formatRate(buyRate));
        String textSell = String.format(App.getContext().getString(R.string.selling_at_x), formatRate(sellRate));
        buyRateText.setText(textBuy);
        sellRateText.setText(textSell);
    }


    /**
     * Keeps one section visible at a time. True shows the transfer section and makes its label
     * red; false shows poundRatesLayout and makes the cash label red.
     */
    private void updateTabSelection(boolean isTransferEnabled) {
        if (isTransferEnabled) {
            cashRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
            transferRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));

            transferRatesLayout.setVisibility(RelativeLayout.VISIBLE);
            poundRatesLayout.setVisibility(RelativeLayout.GONE);
        } else {
            cashRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
            transferRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));

            transferRatesLayout.setVisibility(RelativeLayout.GONE);
            poundRatesLayout.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    // Pull-to-refresh asks the parent tabs fragment to reload the rates.
    @Override
    public void onRefresh() {
        ((CurrencyTabsFragment) getParentFragment()).getPresenter().requestCurrencyRates();
    }

    /**
     * The refresh spinner is stopped first so an empty update still ends it. With null data the
     * last shown rates stay on screen.
     */
    @Override
    public void onRatesUpdated(CurrencyRatesData currencyRatesData) {
        swipeRefreshLayout.setRefreshing(false);
        if (currencyRatesData==null){return;}
        showPoundRates(currencyRatesData);
        setTransferRates(currencyRatesData.getPoundBuyCheck(), currencyRatesData.getPoundSellCheck());
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Registers only after the view exists, because onRatesUpdated writes into the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CurrencyTabsFragment) getParentFragment()).addTabListener(this);
    }

    /**
     * Compares against the radio button ids. Choosing transfer logs the analytics events before
     * swapping sections, and unknown ids do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.cash_radio_button:
                updateTabSelection(false);
                break;
            case R.id.transfer_radio_button:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.currency_rates),
                        "Money transfer", "");
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.currency_rates),
                        "Money transfer", "");
                updateTabSelection(true);
                break;
        }

    }

    /**
     * Opens the credit-cards URL only if some app can handle it; otherwise startActivity would
     * throw ActivityNotFoundException.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_cards_ad) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.credit_cards_url)));

            if (in.resolveActivity(App.getContext().getPackageManager()) != null) {
                startActivity(in);
            }
        }
    }

    /**
     * Removes this page from the parent's listeners first, because onRatesUpdated touches
     * swipeRefreshLayout, which is nulled below. It then clears the animation drawable and drops
     * the view references so the old view tree can be collected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CurrencyTabsFragment) getParentFragment()).removeTabListener(this);
        ratesImageView.clearDrawable();
        ratesImageView = null;
        cashRadioButton = null;
        transferRadioButton = null;
        transferRatesLayout = null;
        swipeRefreshLayout = null;
        rootView = null;
    }
}
