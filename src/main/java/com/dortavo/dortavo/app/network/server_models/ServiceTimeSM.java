/*
 * Service timing entry pairing the service id and service type id with the type name and
 * MaxServiceTime, an integer that is 0 if omitted.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class ServiceTimeSM {
    @SerializedName("ServiceId")
    public int mServiceId;

    @SerializedName("ServiceTypeId")
    public int mServiceTypeId;

    @SerializedName("ServiceTypeName")
    public String mServiceTypeName;

    @SerializedName("MaxServiceTime")
    public int mMaxServiceTime;
}
