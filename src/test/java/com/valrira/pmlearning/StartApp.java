package com.valrira.pmlearning;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, against the server stand-in (README: "Start").
 * Not part of the default test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The same three permissions are granted to the shadow application and passed to
     * onRequestPermissionsResult, in this order.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + StandIn.server().baseUrl());
        System.out.println("Signed up as " + StandIn.register(StandIn.newPhone()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);   // the user taps "allow"
        // There is one GRANTED result for each entry of ASKED, matched by position.
        splash.onRequestPermissionsResult(1, ASKED, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView page = (WebView) main.findViewById(R.id.can_content_view);
        // Runs main-looper tasks until the WebView has been given some URL; StandIn.await fails
        // after 10 s.
        StandIn.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        System.out.println("Home page loaded: " + shadowOf(page).getLastLoadedUrl());

        System.out.println("On screen:");
        print(main.getWindow().getDecorView());
        File png = new File("target/start.png").getAbsoluteFile();
        View root = main.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels. A decor view with zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(View view) {
        // Skipping a view that is not visible skips its whole subtree too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
