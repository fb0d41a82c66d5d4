package com.dortavo.dortavo.app.auth;

import b.c.b.a.c_2;

/**
 * There is no constructor or setter, so the values come only from filling the annotated fields.
 * Unset fields read as null.
 */
public class TokenResponse {

    @c_2("AccessToken")
    private String accessToken;

    @c_2("AccessTokenType")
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
