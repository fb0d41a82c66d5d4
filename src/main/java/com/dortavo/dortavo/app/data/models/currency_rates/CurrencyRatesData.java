/*
 * Reads a server rates reply into flat double fields: the update time plus travel-check and cash
 * buy/sell rates for the entries named "USD", "EURO" and "POUND". The cash value arrives as a
 * loosely typed object, which Gson makes a LinkedTreeMap for a JSON object and a Double for a JSON
 * number; USD and EURO expect a map of three amount tiers, POUND a single number per side. Any
 * rate not filled keeps the double default 0.0, so 0.0 also stands for a rate that was not sent.
 * fromServerModel only calls the constructor, and the getters return stored fields unchanged.
 */
package com.dortavo.dortavo.app.data.models.currency_rates;

import com.google.gson.internal.LinkedTreeMap;

import com.dortavo.dortavo.app.network.server_models.CurrencyRatesDataSM;

public class CurrencyRatesData {

    /**
     * Kept as the raw string from the reply, not parsed into a time.
     */
    private String mUpdateTime;

    private double mDollar;
    /**
     * Travel-check pair, set whenever a USD entry is present, whatever form its cash value takes.
     */
    private double mDollarBuyCheck;
    private double mDollarSellCheck;
    /**
     * Cash tiers filled from the map keys bellow800, bellow1000 and above1000 respectively.
     */
    private double mDollarBuyCashBelow800;
    private double mDollarSellCashBelow800;
    private double mDollarBuyCashBelow1000;
    private double mDollarSellCashBelow1000;
    private double mDollarBuyCashAbove1000;
    private double mDollarSellCashAbove1000;

    /**
     * Euro fields follow the USD layout and are filled by the EURO case the same way.
     */
    private double mEuroBuyCheck;
    private double mEuroSellCheck;
    private double mEuroBuyCashBelow800;
    private double mEuroSellCashBelow800;
    private double mEuroBuyCashBelow1000;
    private double mEuroSellCashBelow1000;
    private double mEuroBuyCashAbove1000;
    private double mEuroSellCashAbove1000;

    /**
     * Pound has no tiers: one cash pair, filled only when both sides arrive as Double.
     */
    private double mPoundBuyCheck;
    private double mPoundSellCheck;
    private double mPoundBuyCash;
    private double mPoundSellCash;

    /**
     * Walks every rate once; if two entries share a name the later one overwrites the earlier
     * values, and a null rates list or a null travel-check or cash object throws
     * NullPointerException.
     */
    public CurrencyRatesData(CurrencyRatesDataSM currencyRatesDataSM) {
        mUpdateTime = currencyRatesDataSM.getUpdTime();
        for (CurrencyRatesDataSM.Rate r: currencyRatesDataSM.getRates()){
            // Matching is exact and case-sensitive; other names fall through the switch and are
            // ignored, while a null name throws NullPointerException.
            switch (r.getName()){
                case "USD":
                    mDollarBuyCheck = r.getTravelCheck().getBuy();
                    mDollarSellCheck = r.getTravelCheck().getSell();
                    // Cash tiers are read only when both buy and sell are LinkedTreeMap; otherwise the three
                    // cash pairs stay 0.0.
                    if (r.getCash().getBuy() instanceof LinkedTreeMap && r.getCash().getSell() instanceof LinkedTreeMap){
                        LinkedTreeMap buyRates = (LinkedTreeMap) r.getCash().getBuy();
                        LinkedTreeMap sellRates = (LinkedTreeMap) r.getCash().getSell();

                        // Each result is unboxed, so a missing or null value throws NullPointerException.
                        mDollarBuyCashBelow800 = (Double) buyRates.get("bellow800");
                        mDollarSellCashBelow800 = (Double) sellRates.get("bellow800");

                        mDollarBuyCashBelow1000 =(Double) buyRates.get("bellow1000");
                        mDollarSellCashBelow1000 =(Double) sellRates.get("bellow1000");

                        mDollarBuyCashAbove1000 = (Double) buyRates.get("above1000");
                        mDollarSellCashAbove1000 = (Double) sellRates.get("above1000");
                    }
                    break;
                case "EURO":
                    mEuroBuyCheck = r.getTravelCheck().getBuy();
                    mEuroSellCheck = r.getTravelCheck().getSell();
                    if (r.getCash().getBuy() instanceof LinkedTreeMap && r.getCash().getSell() instanceof LinkedTreeMap){
                        LinkedTreeMap buyRates = (LinkedTreeMap) r.getCash().getBuy();
                        LinkedTreeMap sellRates = (LinkedTreeMap) r.getCash().getSell();
                        // As in the USD case, each cast throws ClassCastException if the map holds
                        // something other than a Double under that key.
                        mEuroBuyCashBelow800 = (Double) buyRates.get("bellow800");
                        mEuroSellCashBelow800 = (Double) sellRates.get("bellow800");

                        mEuroBuyCashBelow1000 =(Double) buyRates.get("bellow1000");
                        mEuroSellCashBelow1000 =(Double) sellRates.get("bellow1000");

                        mEuroBuyCashAbove1000 = (Double) buyRates.get("above1000");
                        mEuroSellCashAbove1000 = (Double) sellRates.get("above1000");
                    }
                    break;
                case "POUND":
                    mPoundBuyCheck = r.getTravelCheck().getBuy();
                    mPoundSellCheck = r.getTravelCheck().getSell();
                    // Both sides must be Double; if either is not, for example a map, both cash
                    // fields stay 0.0 while the travel-check pair above is still set.
                    if (r.getCash().getBuy() instanceof Double && r.getCash().getSell() instanceof Double){
                        mPoundBuyCash = (Double) r.getCash().getBuy();
                        mPoundSellCash = (Double) r.getCash().getSell();
                    }
                    break;
            }
        }
    }

    /**
     * Factory matching the other models' fromServerModel methods; it adds nothing to the
     * constructor.
     */
    public static CurrencyRatesData fromServerModel(CurrencyRatesDataSM currencyRatesDataSM){
        return new CurrencyRatesData(currencyRatesDataSM);
    }

    public double getDollar() {
        return mDollar;
    }

    public double getDollarBuyCashBelow800() {
        return mDollarBuyCashBelow800;
    }

    public double getDollarBuyCashAbove1000() {
        return mDollarBuyCashAbove1000;
    }

    public double getDollarBuyCashBelow1000() {
        return mDollarBuyCashBelow1000;
    }

    public double getDollarBuyCheck() {
        return mDollarBuyCheck;
    }

    public double getDollarSellCashBelow800() {
        return mDollarSellCashBelow800;
    }

    public double getDollarSellCashAbove1000() {
        return mDollarSellCashAbove1000;
    }

    public double getDollarSellCashBelow1000() {
        return mDollarSellCashBelow1000;
    }

    public double getDollarSellCheck() {
        return mDollarSellCheck;
    }

    public double getEuroBuyCashBelow800() {
        return mEuroBuyCashBelow800;
    }

    public double getEuroBuyCashAbove1000() {
        return mEuroBuyCashAbove1000;
    }

    public double getEuroBuyCashBelow1000() {
        return mEuroBuyCashBelow1000;
    }

    public double getEuroBuyCheck() {
        return mEuroBuyCheck;
    }

    public double getEuroSellCashBelow800() {
        return mEuroSellCashBelow800;
    }

    public double getEuroSellCashAbove1000() {
        return mEuroSellCashAbove1000;
    }

    public double getEuroSellCashBelow1000() {
        return mEuroSellCashBelow1000;
    }

    public double getEuroSellCheck() {
        return mEuroSellCheck;
    }

    public double getPoundBuyCash() {
        return mPoundBuyCash;
    }

    public double getPoundBuyCheck() {
        return mPoundBuyCheck;
    }

    public double getPoundSellCash() {
        return mPoundSellCash;
    }

    public double getPoundSellCheck() {
        return mPoundSellCheck;
    }

    /**
     * Returns the update string exactly as the reply held it.
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }
}
