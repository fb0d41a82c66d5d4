/*
 * Supplies the three rate pages for the currency view pager: position 0 is the pound page, 1 the
 * euro cash page and 2 the US dollar cash page. Page titles are read once from a string array
 * resource. Positions outside 0 to 2 make getItem return null.
 */
package com.dortavo.dortavo.app.currency;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.currency.rates.CashCurrencyRatesFragment;
import com.dortavo.dortavo.app.currency.rates.PoundRatesFragment;

/**
 * Pager adapter for currency fragment
 */
public class CurrencyPagerAdapter extends FragmentPagerAdapter {
    private String[] tabTitles;

    public CurrencyPagerAdapter(FragmentManager fm) {
        super(fm);
        // getPageTitle indexes this array directly, so the resource needs at least three entries
        // or position 2 throws.
        tabTitles = App.getContext().getResources().getStringArray(R.array.currency_rates_tabs);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PoundRatesFragment.newInstance();
            case 1:
                return CashCurrencyRatesFragment.newInstance(CashCurrencyRatesFragment.CurrencyType.EURO);
            case 2:
                return CashCurrencyRatesFragment.newInstance(CashCurrencyRatesFragment.CurrencyType.US_DOLLAR);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, or the pager would ask for a page that comes back null.
        return 3;
    }
}
