/*
 * Models a currency-rates response for Gson: an update time plus a list of rates, each with
 * travel-check and cash buy/sell prices; the case-sensitive @SerializedName keys must match the
 * server's JSON.
 */
package com.dortavo.dortavo.app.network.server_models

import com.google.gson.annotations.SerializedName

data class CurrencyRatesDataSM(
    @SerializedName("updTime")
    val updTime: String = "",

    @SerializedName("Rates")
    val rates: List<Rate> = ArrayList()
) {

    data class Rate(
        @SerializedName("Name")
        val name: String = "",

        @SerializedName("Caption")
        val caption: String = "",

        @SerializedName("TravelCheck")
        val travelCheck: TravelCheck = TravelCheck(),

        @SerializedName("cash")
        val cash: Cash
    )

    data class TravelCheck(
        @SerializedName("buy")
        val buy: Double = 0.0,

        @SerializedName("sell")
        val sell: Double = 0.0
    )

    /**
     * Gson fills these Any fields with whatever JSON type arrives: a JSON number becomes a Double,
     * a string stays a String. Callers must check the type before using the value.
     */
    data class Cash(
        @SerializedName("buy")
        val buy: Any,

        @SerializedName("sell")
        val sell: Any
    )
}
