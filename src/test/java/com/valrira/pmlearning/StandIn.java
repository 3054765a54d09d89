package com.valrira.pmlearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import retrofit2.Retrofit;

import server.StandInServer;

/** The server stand-in for tests: started once, with the app pointed at it. */
public final class StandIn {
    private static StandInServer server;
    private static int users;
    private static String phone;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private StandIn() {
    }

    public static synchronized StandInServer server() throws IOException {
        // The server starts on the first call only. Port 0 lets the system pick a free port, and
        // the property points the app's client at it.
        if (server == null) {
            server = new StandInServer(0);
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs what the main looper is given until the condition holds: network answers arrive there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 10 s, so a missing answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            // idle runs the queued main-looper work. The short sleep lets network threads deliver
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Lets every request in flight be answered and its callback run (answers arriving after a test ended
     * would run in the next one). Called after each test that opens screens.
     */
    public static void settle() throws Exception {
        // This reaches the OkHttp dispatcher behind the Retrofit proxy through the handler's
        // outer-instance field this$0.
        Object handler = Proxy.getInvocationHandler(RetrofitClient.getAPIService());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        // Both must hold: no call still running and nothing queued on the main looper, so every
        // callback has run.
        await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        for (ActivityController<?> controller : opened) {
            // Screens are closed only after their answers were handled. They are then forgotten.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Opens a screen as the system would; settle() closes it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static synchronized String newPhone() {
        // Each phone is unique per run: 139 plus the counter padded to 8 digits, so the third call
        // gives 13900000003.
        return String.format("139%08d", ++users);
    }

    /** Registers a new user as the app does (a code by SMS, then registration) and keeps its token. */
    public static String register(String phone) throws IOException {
        server();
        APIService api = RetrofitClient.getAPIService();
        api.postSMSCode(phone).execute();
        // The code is the one the server recorded for this phone. Later tests sign in with the
        // password secret1.
        BaseResponse<RegisterBean> reg = api.postReg(phone, "secret1", server().smsCode(phone), "android", "", "", "", "", "",
                "", 4009).execute().body();
        // Code 0 means success. On failure the server's msg is the assertion message.
        assertEquals(reg.getMsg(), 0, reg.getCode());
        RefreshTokenData data = TokenStore.getTokenStore().getRefreshTokenData();
        // The token is stored so that later requests are made as this user.
        data.setToken(reg.getData().getToken());
        TokenStore.getTokenStore().setRefreshTokenData(data);
        // The phone is remembered for user().
        StandIn.phone = phone;
        return phone;
    }

    /** The server's record of the user registered last. */
    public static JsonObject user() throws IOException {
        return server().user(phone);
    }

    /** A new user signed up, then the main screen as the app opens it. */
    public static MainActivity signedUpMain() throws IOException {
        register(newPhone());
        // A null intent opens the screen as a plain launch.
        return open(MainActivity.class, null);
    }

    /** Taps a tab of the main screen and gives back the fragment it shows. */
    public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
        main.findViewById(tabId).performClick();
        return shown(main, type);
    }

    /**
     * Returns the first added fragment of the type, or throws AssertionError if there is none.
     */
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
        // 31 events, 20 px apart from y 10 to 610, all with the same time stamp: one down, thirty
        // moves, then the release at 610.
        for (int y = 10; y <= 610; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 610, 0));
    }
}
