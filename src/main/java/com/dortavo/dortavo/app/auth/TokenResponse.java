/*
 * Login reply that Gson fills from the AccessToken and AccessTokenType keys; AuthRequest joins the
 * two into the auth header.
 */
package com.dortavo.dortavo.app.auth;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName("AccessTokenType")
    private String accessTokenType;

    /**
     * @return The accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return The accessTokenType
     */
    public String getAccessTokenType() {
        return accessTokenType;
    }

}
