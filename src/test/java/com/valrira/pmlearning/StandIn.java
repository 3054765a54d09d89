package com.valrira.pmlearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.valrira.pmlearning.activity.MainActivity;

import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.RegisterBean;
import com.valrira.pmlearning.net.APIService;
import com.valrira.pmlearning.net.RefreshTokenData;
import com.valrira.pmlearning.net.RetrofitClient;
import com.valrira.pmlearning.net.TokenStore;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.StandInServer;

/** The server stand-in for tests: started once, with the app pointed at it. */
public final class StandIn {
    private static StandInServer server;
    private static int users;
    private static String phone;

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
        StandIn.phone = phone;
        return phone;
    }

    /** The server's record of the user registered last. */
    public static JsonObject user() throws IOException {
        return server().user(phone);
    }

    /** A new user signed up, then the main screen as the app opens it. */
    public static MainActivity signedUpMain() throws IOException {
        server();
        register(newPhone());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab of the main screen and gives back the fragment it shows. */
    public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
        main.findViewById(tabId).performClick();
        return shown(main, type);
    }

    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not added");
    }

    /** A finger pulling the view down by 600 px and letting go. */
    public static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (int y = 10; y <= 610; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 610, 0));
    }
}
