/*
 * Holds the token string returned by the registration request.
 */
package com.valrira.pmlearning.bean;

public class RegisterBean {
    private String token;

    public String getToken() {
        return token;
    }
}
