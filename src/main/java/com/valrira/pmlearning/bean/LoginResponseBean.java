/*
 * Login result holding the session token, user_id and the cridits count, exposed through getters
 * only.
 */
package com.valrira.pmlearning.bean;

public class LoginResponseBean {
    private String token;
    private int cridits;
    private String user_id;

    public String getToken() {
        return token;
    }

    public int getCridits() {
        return cridits;
    }

    public String getUser_id() {
        return user_id;
    }
}
