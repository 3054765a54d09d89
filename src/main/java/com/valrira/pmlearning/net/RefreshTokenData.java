/*
 * Mutable holder for one token string, exchanged through TokenStore's get and set methods.
 */
package com.valrira.pmlearning.net;

/**
 * 登录后服务器下发的 token
 */
public class RefreshTokenData {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
