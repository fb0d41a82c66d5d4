/*
 * Services response: the Result array mapped to a list of ServiceSM.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServicesResponseSM {
    @SerializedName("Result")
    public ArrayList<ServiceSM> mServices;
}
