/*
 * Gson body for the login request, with Username and Password keys.
 */
package com.dortavo.dortavo.app.auth;

import com.google.gson.annotations.SerializedName;

public class LoginCredentials {

    @SerializedName("Username")
    public String username;

    @SerializedName("Password")
    public String password;

    /**
     * Password comes first, before username.
     */
    public LoginCredentials(String password, String username) {
        super();
        this.username = username;
        this.password = password;
    }
}
