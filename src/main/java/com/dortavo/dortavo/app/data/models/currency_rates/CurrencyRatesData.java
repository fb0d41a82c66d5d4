package com.dortavo.dortavo.app.data.models.currency_rates;

import com.google.gson.internal.LinkedTreeMap;

import com.dortavo.dortavo.app.network.server_models.CurrencyRatesDataSM;

/**
 * Currency rates flattened into fields; any rate not found in the server data stays 0.0.
 */
public class CurrencyRatesData {

    private String mUpdateTime;

    private double mDollar;
    private double mDollarBuyCheck;
    private double mDollarSellCheck;
    private double mDollarBuyCash;
    private double mDollarSellCash;
    private double mDollarBuyCash_800;
    private double mDollarSellCash_800;
    private double mDollarBuyCash_1000;
    private double mDollarSellCash_1000;

    private double mEuroBuyCheck;
    private double mEuroSellCheck;
    private double mEuroBuyCash;
    private double mEuroSellCash;
    private double mEuroBuyCash_800;
    private double mEuroSellCash_800;
    private double mEuroBuyCash_1000;
    private double mEuroSellCash_1000;

    private double mPoundBuyCheck;
    private double mPoundSellCheck;
    private double mPoundBuyCash;
    private double mPoundSellCash;

    /**
     * getRates() must not be null. Names other than "USD", "EURO" and "POUND" are skipped, and a
     * repeated name overwrites earlier values.
     */
    public CurrencyRatesData(CurrencyRatesDataSM currencyRatesDataSM) {
        mUpdateTime = currencyRatesDataSM.getUpdTime();
        for (CurrencyRatesDataSM.Rate r: currencyRatesDataSM.getRates()){
            switch (r.getName()){
                case "USD":
                    mDollarBuyCheck = r.getTravelCheck().getBuy();
                    mDollarSellCheck = r.getTravelCheck().getSell();
                    // Cash tiers are read only when both buy and sell are LinkedTreeMap; otherwise the three
                    // cash pairs stay 0.0.
                    if (r.getCash().getBuy() instanceof LinkedTreeMap && r.getCash().getSell() instanceof LinkedTreeMap){
                        LinkedTreeMap buyRates = (LinkedTreeMap) r.getCash().getBuy();
                        LinkedTreeMap sellRates = (LinkedTreeMap) r.getCash().getSell();

                        // "bellow800" fills the plain cash fields, "bellow1000" the _800 fields
                        // and "above1000" the _1000 fields. Each result is unboxed, so a null
                        // there throws NullPointerException.
                        mDollarBuyCash = (Double) buyRates.get("bellow800");
                        mDollarSellCash = (Double) sellRates.get("bellow800");

                        mDollarBuyCash_800 =(Double) buyRates.get("bellow1000");
                        mDollarSellCash_800 =(Double) sellRates.get("bellow1000");

                        mDollarBuyCash_1000 = (Double) buyRates.get("above1000");
                        mDollarSellCash_1000 = (Double) sellRates.get("above1000");
                    }
                    break;
                case "EURO":
                    mEuroBuyCheck = r.getTravelCheck().getBuy();
                    mEuroSellCheck = r.getTravelCheck().getSell();
                    // Same tier handling as USD.
                    if (r.getCash().getBuy() instanceof LinkedTreeMap && r.getCash().getSell() instanceof LinkedTreeMap){
                        LinkedTreeMap buyRates = (LinkedTreeMap) r.getCash().getBuy();
                        LinkedTreeMap sellRates = (LinkedTreeMap) r.getCash().getSell();
                        mEuroBuyCash = (Double) buyRates.get("bellow800");
                        mEuroSellCash = (Double) sellRates.get("bellow800");

                        mEuroBuyCash_800 =(Double) buyRates.get("bellow1000");
                        mEuroSellCash_800 =(Double) sellRates.get("bellow1000");

                        mEuroBuyCash_1000 = (Double) buyRates.get("above1000");
                        mEuroSellCash_1000 = (Double) sellRates.get("above1000");
                    }
                    break;
                case "POUND":
                    mPoundBuyCheck = r.getTravelCheck().getBuy();
                    mPoundSellCheck = r.getTravelCheck().getSell();
                    // The pound has a single cash rate rather than tiers, read only when both buy
                    // and sell are Double; otherwise it stays 0.0.
                    if (r.getCash().getBuy() instanceof Double && r.getCash().getSell() instanceof Double){
                        mPoundBuyCash = (Double) r.getCash().getBuy();
                        mPoundSellCash = (Double) r.getCash().getSell();
                    }
                    break;
            }
        }
    }

    public static CurrencyRatesData fromServerModel(CurrencyRatesDataSM currencyRatesDataSM){
        return new CurrencyRatesData(currencyRatesDataSM);
    }

    public double getDollar() {
        return mDollar;
    }

    public double getDollarBuyCash() {
        return mDollarBuyCash;
    }

    public double getDollarBuyCash_1000() {
        return mDollarBuyCash_1000;
    }

    public double getDollarBuyCash_800() {
        return mDollarBuyCash_800;
    }

    public double getDollarBuyCheck() {
        return mDollarBuyCheck;
    }

    public double getDollarSellCash() {
        return mDollarSellCash;
    }

    public double getDollarSellCash_1000() {
        return mDollarSellCash_1000;
    }

    public double getDollarSellCash_800() {
        return mDollarSellCash_800;
    }

    public double getDollarSellCheck() {
        return mDollarSellCheck;
    }

    public double getEuroBuyCash() {
        return mEuroBuyCash;
    }

    public double getEuroBuyCash_1000() {
        return mEuroBuyCash_1000;
    }

    public double getEuroBuyCash_800() {
        return mEuroBuyCash_800;
    }

    public double getEuroBuyCheck() {
        return mEuroBuyCheck;
    }

    public double getEuroSellCash() {
        return mEuroSellCash;
    }

    public double getEuroSellCash_1000() {
        return mEuroSellCash_1000;
    }

    public double getEuroSellCash_800() {
        return mEuroSellCash_800;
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

    public String getUpdateTime() {
        return mUpdateTime;
    }
}
