/*
 * Wraps a session token string, taken either from a server user result or passed in directly.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

public class Token {
    private String mToken;


    public Token(ZimoonTorimServerModels.UserResultSM sm) {
        mToken = sm.token;
    }

    public String getToken() {
        return mToken;
    }

    public Token(String token) {
        mToken = token;
    }
}
