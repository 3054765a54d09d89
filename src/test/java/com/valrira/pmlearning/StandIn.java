package com.valrira.pmlearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.RegisterBean;
import com.valrira.pmlearning.net.APIService;
import com.valrira.pmlearning.net.RefreshTokenData;
import com.valrira.pmlearning.net.RetrofitClient;
import com.valrira.pmlearning.net.TokenStore;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The server stand-in for tests: started once, with the app pointed at it. */
public final class StandIn {
    private static StandInServer server;
    private static int users;

    private StandIn() {
    }

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(0);
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs what the main looper is given until the condition holds: network answers arrive there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static synchronized String newPhone() {
        return String.format("139%08d", ++users);
    }

    /** Registers a new user as the app does (a code by SMS, then registration) and keeps its token. */
    public static String register(String phone) throws IOException {
        APIService api = RetrofitClient.getAPIService();
        api.postSMSCode(phone).execute();
        BaseResponse<RegisterBean> reg = api.postReg(phone, "secret1", server().smsCode(phone), "android", "", "", "", "", "",
                "", 4009).execute().body();
        assertEquals(reg.getMsg(), 0, reg.getCode());
        RefreshTokenData data = TokenStore.getTokenStore().getRefreshTokenData();
        data.setToken(reg.getData().getToken());
        TokenStore.getTokenStore().setRefreshTokenData(data);
        return phone;
    }
}
