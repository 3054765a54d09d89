/*
 * Checks SplashActivity's start-up flow for the storage, camera and phone-state permissions.
 * Launching requests all three. A full grant, or a denial while a rationale may be shown, opens
 * MainActivity and finishes the splash; the denial case also shows a toast. A denial with no
 * rationale allowed offers the system settings first. When a rationale is due at launch, the
 * splash shows a dialog and requests only after its positive button. The shadow package manager's
 * rationale flags and recorded requests are set and read in place of the system's dialogs.
 */
package com.valrira.pmlearning.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: assertArrayEquals compares the requested array element by element, and each
     * result array below lines up with this one index by index.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Short names keep the result arrays readable; they are the platform's grant and denial codes.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;
    private final Application app = RuntimeEnvironment.getApplication();

    private void rationale(boolean show) {
        for (String permission : ASKED) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Popping this start clears the queue, so opensMain later reads the MainActivity start and
        // not the request.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request, when asked
        return splash;
    }

    private void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Button handlers may post work to the main looper, so it is idled before the test checks
        // what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void opensMain(SplashActivity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void allowedPermissionsOpenTheMainScreen() {
        SplashActivity splash = launch();
        assertArrayEquals(ASKED, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(ASKED);
        splash.onRequestPermissionsResult(1, ASKED, new int[]{G, G, G});
        opensMain(splash);
    }

    @Test
    public void deniedPermissionsAreToldAndGoOn() {
        SplashActivity splash = launch();
        rationale(true);
        // The single denial comes with rationale allowed, so it counts as a plain refusal: a
        // toast, then the main screen.
        splash.onRequestPermissionsResult(1, ASKED, new int[]{G, D, G});
        assertEquals("未获得所需权限，部分功能无法使用", ShadowToast.getTextOfLatestToast());
        opensMain(splash);
    }

    @Test
    public void neverAskAgainOffersTheSystemSettingsThenGoesOn() {
        SplashActivity splash = launch();
        // The rationale flags stay false here, so the all-denied result is treated as "never ask
        // again" and the settings dialog appears.
        splash.onRequestPermissionsResult(1, ASKED, new int[]{D, D, D});
        tap(AlertDialog.BUTTON_POSITIVE);
        opensMain(splash); // the newest start comes first: the settings were opened before it
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valrira.pmlearning", settings.getDataString());

        splash = launch();
        splash.onRequestPermissionsResult(1, ASKED, new int[]{D, D, D});
        // The negative button skips the settings and only goes on to the main screen.
        tap(AlertDialog.BUTTON_NEGATIVE);
        opensMain(splash);
    }

    @Test
    public void acceptedRationaleAsksAgain() {
        rationale(true);
        SplashActivity splash = launch();
        // With a rationale due, launch shows the explanation dialog and has not recorded any
        // request yet.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        tap(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(ASKED, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }
}
