/*
 * Unit list response: the Result array mapped to PostUnitSM objects.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostUnitSMResponse {
    @SerializedName("Result")
    public ArrayList<PostUnitSM> mPostUnitList;
}
