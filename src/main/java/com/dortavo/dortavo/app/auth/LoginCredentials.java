package com.dortavo.dortavo.app.auth;

import b.c.b.a.c_2;

public class LoginCredentials {

    @c_2("Username")
    public String username;

    @c_2("Password")
    public String password;

    /**
     * The argument order is password first, then username; LoginTask passes them in that order.
     */
    public LoginCredentials(String password, String username) {
        super();
        this.username = username;
        this.password = password;
    }
}
