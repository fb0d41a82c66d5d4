/*
 * Item lookup response whose Result holds a data type string and an ItemCodeInfoSM table. Both
 * getters return null when Result is missing.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class DeliverySM extends BaseSM {

    @SerializedName("Result")
    private DeliveryResponse mDeliveryResponse;

    private class DeliveryResponse {

        @SerializedName("data_type")
        public String mDataType;

        @SerializedName("itemcodeinfo")
        public ItemCodeInfoSM mItemCodeInfo;

    }

    public String getDataType() {
        if (mDeliveryResponse != null) {
            return mDeliveryResponse.mDataType;
        }
        return null;
    }

    /**
     * Callers must null-check this value, since a missing Result object yields null rather than an
     * empty table.
     */
    public ItemCodeInfoSM getItemCodeInfo() {
        if (mDeliveryResponse != null) {
            return mDeliveryResponse.mItemCodeInfo;
        }
        return null;
    }
}
