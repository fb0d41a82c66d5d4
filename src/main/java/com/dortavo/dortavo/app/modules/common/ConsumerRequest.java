/*
 * Gson body whose consumerID field defaults to "1" until reassigned.
 */
package com.dortavo.dortavo.app.modules.common;

import com.google.gson.annotations.SerializedName;

public class ConsumerRequest {

    @SerializedName("consumerID")
    public String consumerId = "1";
}
