/*
 * Shows buying and selling rates for one currency, US dollar or euro, as a page inside a
 * CurrencyTabsFragment. The currency is picked by the enum stored in the fragment arguments.
 * newInstance stores that type and onCreate reads it back. onCreateView then inflates the layout
 * and wires listeners through initViews, which needs the type to be set already. Once the view
 * exists, the fragment registers with the parent, which pushes data into onRatesUpdated to fill
 * the cash tiers and the transfer pair. The radio group switches which of the two sections is
 * visible, and onDestroyView unregisters and nulls every view field.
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
import android.widget.LinearLayout;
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

public class CashCurrencyRatesFragment extends PermissionFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CurrencyTabsFragment.TabRatesListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed as the screen name to the analytics tracker in onFirstResume.
     */
    public static final String TAG = "b";
    private OAAnimationDrawableImageView ratesImageView;
    /**
     * Set only in onCreate from the arguments. If the fragment was not built through newInstance
     * it stays null, and the switch in initViews then throws a NullPointerException.
     */
    private CurrencyType currencyType;
    private TextView cashRadioButton;
    private TextView transferRadioButton;
    private RelativeLayout transferRatesLayout;
    private LinearLayout currentExchangeRateLayout;
    private LinearLayout cashRatesLayout;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;


    public enum CurrencyType {
        US_DOLLAR,EURO
    }

    /**
     * Keeps the type in the arguments bundle under "currency_key" so it is restored when the
     * framework re-creates the fragment through its no-arg constructor.
     */
    public static CashCurrencyRatesFragment newInstance(CurrencyType currencyType) {
        CashCurrencyRatesFragment cashCurrencyRatesFragment = new CashCurrencyRatesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currency_key", currencyType);
        cashCurrencyRatesFragment.setArguments(bundle);
        return cashCurrencyRatesFragment;
    }


    /**
     * Must run after rootView is inflated and currencyType is set. Dollar pages load the intro
     * frames and euro pages the loop frames, both at LOW quality. The currency-name label stays a
     * local because it is only set here.
     */
    private void initViews() {
        ratesImageView = rootView.findViewById(R.id.iv_currency_rates);
        TextView currencyName = rootView.findViewById(R.id.tv_currency_name);
        cashRadioButton = rootView.findViewById(R.id.tv_cash_radio_button);
        transferRadioButton = rootView.findViewById(R.id.tv_transfer_radio_button);
        cashRatesLayout = rootView.findViewById(R.id.ll_currency_rates_cash);
        transferRatesLayout = rootView.findViewById(R.id.rl_currency_rates_transfer);
        currentExchangeRateLayout = rootView.findViewById(R.id.ll_current_exchange_rate);

        swipeRefreshLayout = rootView.findViewById(R.id.currency_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_red);
        swipeRefreshLayout.setOnRefreshListener(this);

        switch (currencyType) {
            case US_DOLLAR:
                currencyName.setText(R.string.dollar_exchange_rate);
                ratesImageView.loadFrames( ResourceAnimationDrawable.Quality.LOW,AnimationFrames.currencyRatesIntroFrames(),false);
                break;
            case EURO:
                currencyName.setText(R.string.euro_exchange_rate);
                ratesImageView.loadFrames(ResourceAnimationDrawable.Quality.LOW,AnimationFrames.currencyRatesLoopFrames(),false);
                break;
        }

        rootView.findViewById(R.id.ll_cards_ad).setOnClickListener(this);
        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group_cash_transfer);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * A rate of zero or below counts as missing and shows the placeholder string. Otherwise
     * String.valueOf prints the double, so 3.75 gives "3.75" and 4 gives "4.0".
     */
    private String formatRate(double rate){

        if(rate<=0){
            return App.getContext().getString(R.string.currencies_empty_data_placeholder);
        }
        return String.valueOf(rate);
    }
    /**
     * Looks the six text views up on every call instead of caching them. Each of the three tiers
     * gets one buy line and one sell line, built by putting the formatted rate into the buying or
     * selling string resource.
     */
    private void showCashRates(CurrencyRatesData currencyRatesData) {
        TextView buyRateText800 = rootView.findViewById(R.id.tv_currency_rates_buy_800);
        TextView sellRateText800 = rootView.findViewById(R.id.tv_currency_rates_sell_800);

        TextView buyRateText1000 = rootView.findViewById(R.id.tv_currency_rates_buy_1000);
        TextView sellRateText1000 = rootView.findViewById(R.id.tv_currency_rates_sell_1000);

        TextView buyRateTextUp1000 = rootView.findViewById(R.id.tv_currency_rates_buy_up_1000);
        TextView sellRateTextUp1000 = rootView.findViewById(R.id.tv_currency_rates_sell_up_1000);
        double buy800 = 0;
        double sell800 = 0;
        double buy1000 = 0;
        double sell1000 = 0;
        double buyUp1000 = 0;
        double sellUp1000 = 0;

        switch (currencyType) {
            case US_DOLLAR:
                buy800 = currencyRatesData.getDollarBuyCashBelow800();
                sell800 = currencyRatesData.getDollarSellCashBelow800();
                buy1000 = currencyRatesData.getDollarBuyCashBelow1000();
                sell1000 = currencyRatesData.getDollarSellCashBelow1000();
                buyUp1000 = currencyRatesData.getDollarBuyCashAbove1000();
                sellUp1000 = currencyRatesData.getDollarSellCashAbove1000();
                break;
            case EURO:
                buy800 = currencyRatesData.getEuroBuyCashBelow800();
                sell800 = currencyRatesData.getEuroSellCashBelow800();
                buy1000 = currencyRatesData.getEuroBuyCashBelow1000();
                sell1000 = currencyRatesData.getEuroSellCashBelow1000();
                buyUp1000 = currencyRatesData.getEuroBuyCashAbove1000();
                sellUp1000 = currencyRatesData.getEuroSellCashAbove1000();
                break;
        }
        buyRateText800.setText(String.format(App.getContext().getString(R.string.buying_at_x), formatRate(buy800)));
        sellRateText800.setText(String.format(App.getContext().getString(R.string.selling_at_x), formatRate(sell800)));

        buyRateText1000.setText(String.format(App.getContext().getString(R.string.buying_at_x), formatRate(buy1000)));
        sellRateText1000.setText(String.format(App.getContext().getString(R.string.selling_at_x), formatRate(sell1000)));

        buyRateTextUp1000.setText(String.format(App.getContext().getString(R.string.buying_at_x), formatRate(buyUp1000)));
        sellRateTextUp1000.setText(String.format(App.getContext().getString(R.string.selling_at_x), formatRate(sellUp1000)));
    }

    /**
     * Searches inside transferRatesLayout rather than rootView, so tv_buy_rate and tv_sell_rate
     * resolve to the views within the transfer section.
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
     * Keeps exactly one rate section visible. True shows the transfer layout, colours its label
     * red and the cash label dark gray; false does the reverse.
     */
    private void updateTabSelection(boolean isTransferEnabled) {
        if (isTransferEnabled) {

            cashRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
            transferRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));

            transferRatesLayout.setVisibility(RelativeLayout.VISIBLE);
            cashRatesLayout.setVisibility(LinearLayout.GONE);
        } else {

            cashRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
            transferRadioButton.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));

            transferRatesLayout.setVisibility(RelativeLayout.GONE);
            cashRatesLayout.setVisibility(LinearLayout.VISIBLE);


        }
    }

    // Pull-to-refresh asks the parent tabs fragment to reload the rates.
    @Override
    public void onRefresh() {
        ((CurrencyTabsFragment) getParentFragment()).getPresenter().requestCurrencyRates();
    }

    /**
     * Called by the parent tabs fragment with fresh data. The spinner is stopped before the null
     * check, so a load that yields no data still ends the refresh animation and leaves the
     * previous values on screen.
     */
    @Override
    public void onRatesUpdated(CurrencyRatesData currencyRatesData) {
        swipeRefreshLayout.setRefreshing(false);
        if (currencyRatesData==null){return;}
        switch (currencyType) {

            case US_DOLLAR:
                showCashRates(currencyRatesData);
                setTransferRates(currencyRatesData.getDollarBuyCheck(), currencyRatesData.getDollarSellCheck());
                break;
            case EURO:
                // Only the euro page hides the current-exchange-rate block; the dollar page leaves
                // it as the layout defines it.
                currentExchangeRateLayout.setVisibility(LinearLayout.GONE);
                showCashRates(currencyRatesData);
                setTransferRates(currencyRatesData.getEuroBuyCheck(), currencyRatesData.getEuroSellCheck());
                break;
        }
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Matches the radio button ids, not the tv_ label views that updateTabSelection recolours.
     * Only choosing transfer sends the two analytics events, and they are sent before the sections
     * swap. Any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.cash_radio_button:
                updateTabSelection(false);

                break;
            case R.id.transfer_radio_button:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.currency_rates),
                        "Currency", "Money transfer");
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.currency_rates),
                        "Currency", "Money transfer");
                updateTabSelection(true);

                break;
        }

    }

    /**
     * resolveActivity returns null when no installed app can open the URL. startActivity would
     * then throw ActivityNotFoundException, so the tap is dropped instead.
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
     * A missing arguments bundle leaves currencyType null. A present one is cast back from the
     * Serializable that newInstance stored.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle arguments = getArguments();

        if (arguments != null) {
            currencyType = (CurrencyType) arguments.get("currency_key");

        }
    }

    /**
     * Inflated without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_currency_rates_info, container, false);
        initViews();


        return rootView;


    }

    /**
     * Unregistering stops later onRatesUpdated calls, which would otherwise reach
     * swipeRefreshLayout after it is nulled below. Nulling the fields lets the old view tree be
     * collected while the fragment instance may live on for a later onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CurrencyTabsFragment) getParentFragment()).removeTabListener(this);
        ratesImageView.clearDrawable();
        ratesImageView=null;
        cashRadioButton=null;
        transferRadioButton=null;
        transferRatesLayout=null;
        currentExchangeRateLayout=null;
        cashRatesLayout=null;
        swipeRefreshLayout=null;
        rootView = null;

    }

    /**
     * Registers with the parent only once the views exist, because onRatesUpdated writes into
     * them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CurrencyTabsFragment) getParentFragment()).addTabListener(this);
    }
}
