/*
 * Keeps the login token in a private SharedPreferences file and exposes it both as a plain string
 * and wrapped in RefreshTokenData.
 */
package com.valrira.pmlearning.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrira.pmlearning.baseclass.BaseApplication;

/**
 * 登录 token 保存在 SharedPreferences 中，应用重启后仍然有效
 */
public class TokenStore {
    private static final String PREFS_NAME = "token_store";
    private static final String KEY_TOKEN = "token";
    private static TokenStore tokenStore;

    public static synchronized TokenStore getTokenStore() {
        if (tokenStore == null) {
            tokenStore = new TokenStore();
        }
        return tokenStore;
    }

    /**
     * The preferences are looked up on every call rather than cached, so BaseApplication's context
     * must be ready whenever the token is read.
     */
    private SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences().getString(KEY_TOKEN, "");
    }

    public RefreshTokenData getRefreshTokenData() {
        RefreshTokenData refreshTokenData = new RefreshTokenData();
        refreshTokenData.setToken(getToken());
        return refreshTokenData;
    }

    public void setRefreshTokenData(RefreshTokenData refreshTokenData) {
        // apply writes to disk in the background, but the in-memory value updates at once, so an
        // immediate getToken already sees the new token.
        preferences().edit().putString(KEY_TOKEN, refreshTokenData.getToken()).apply();
    }
}
