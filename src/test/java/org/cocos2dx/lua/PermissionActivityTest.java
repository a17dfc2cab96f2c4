/*
 * Launches PermissionActivity from the package's launch intent and feeds its
 * onRequestPermissionsResult by hand. Granted results forward through ZglmSplashActivity to
 * AppActivity. A full refusal shows a dialog: its neutral button still forwards, and its positive
 * button opens app settings with request code 2, after which a returned result asks again. An
 * empty result leaves the screen open.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Order matters: assertArrayEquals compares the request against this array element by element,
     * and the result arrays below line up with it by index.
     */
    private final String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW};
    private PermissionActivity activity;

    private ShadowActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible before returning the
        // activity.
        activity = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        return shadowOf(activity);
    }

    private AlertDialog refuse() {
        start();
        // -1 is PackageManager.PERMISSION_DENIED, so all four asked permissions are refused.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1, -1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work to the main looper, so it is drained before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startAsksForPermissionsFullScreen() {
        ShadowActivity shadow = start();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(asked, shadow.getLastRequestedPermission().requestedPermissions);
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masks to the three flags, so other visibility bits cannot affect the comparison.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void grantedOpensSplashThenGame() {
        ShadowActivity shadow = start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED, so only the two grants mirrored above are granted, yet the
        // activity must still move on.
        activity.onRequestPermissionsResult(1, asked, new int[]{0, 0, -1, -1});
        Intent splash = shadow.getNextStartedActivity();
        assertEquals(ZglmSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The captured intent is launched for real, to check the second hop from the splash to the
        // game.
        ZglmSplashActivity splashActivity = Robolectric.buildActivity(ZglmSplashActivity.class, splash).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
    }

    @Test
    public void refusedShowsDialogWhoseCancelStillOpensGame() {
        AlertDialog dialog = refuse();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(ZglmSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensDetailsAndAsksAgainOnReturn() {
        AlertDialog dialog = refuse();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(2, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Result code 0 is RESULT_CANCELED; coming back from settings must still trigger a fresh
        // request.
        shadow.receiveResult(settings.intent, 0, null);
        // A different request object shows a new requestPermissions call, not the one made at
        // start-up.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void interruptedRequestLeavesScreenOpen() {
        ShadowActivity shadow = start();
        // Empty arrays are what Android delivers when the permission interaction is interrupted.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Robolectric records the system permission prompt as a started activity, and no splash
        // follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
