/*
 * Gates entry to ZglmSplashActivity behind runtime permissions while keeping the window in
 * immersive full screen. On API 23 and later it requests the permission list, and it proceeds only
 * when READ_EXTERNAL_STORAGE and READ_PHONE_STATE are both granted. If either is missing, a dialog
 * lets the user continue anyway or open this app's system settings page. Returning from that
 * settings page triggers the request again, so the cycle repeats until both are granted or the
 * user presses cancel. Below API 23 it proceeds at once.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class PermissionActivity extends AppCompatActivity {
    /**
     * All four are requested together under request code 1, but only the first two decide whether
     * to continue.
     */
    private String[] requestPermissionsLst = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
    };
    /**
     * Request code for the settings screen, matched in onActivityResult; it is kept apart from the
     * permission request code 1.
     */
    private static final int NOT_NOTICE = 2;
    /**
     * Held in a field so the settings button can dismiss the dialog before leaving.
     */
    private AlertDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        myRequetPermission();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, including the return from the settings screen, so immersive
        // mode is set again after another window has been in front.
        setFullScreen();
    }
    private void myRequetPermission() {
        // Runtime permission prompts exist only from API 23, so older versions go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, requestPermissionsLst, 1);
        } else {
            gotoGame();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With an empty result array nothing happens, and the activity stays open with no dialog.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                Log.d("Permissions", "lua-----permission: " + permissions[i] + "----result: " + grantResults[i]);
            }
            // Read from the system rather than from grantResults; the write-storage and overlay
            // entries never affect the outcome.
            boolean permissionFlag1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean permissionFlag2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            Log.d("Permissions", "lua-----permissionFlag1: " + permissionFlag1);
            Log.d("Permissions", "lua-----permissionFlag2: " + permissionFlag2);
            if (permissionFlag1 && permissionFlag2) {
                gotoGame();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示").setMessage("初始化失败，允许权限后可正常使用")
                        .setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel still proceeds, without the permissions.
                                gotoGame();
                            }
                        })
                        .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                Intent mIntent = new Intent();
                                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                // The result code is ignored; onActivityResult only matches
                                // NOT_NOTICE and asks again.
                                startActivityForResult(mIntent, NOT_NOTICE);
                            }
                        });
                mDialog = builder.create();
                // Blocks dismissal by a touch outside the dialog.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NOT_NOTICE:
                myRequetPermission();
                break;
        }
    }
    /**
     * finish removes this gate, so Back from the splash screen does not come back here.
     */
    private void gotoGame() {
        startActivity(new Intent(this, ZglmSplashActivity.class));
        finish();
    }
    public void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The immersive flags are ORed into the decor view's current flags so existing ones
            // stay set; IMMERSIVE_STICKY lets the bars show briefly on a swipe and then hide
            // again.
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // From API 28, lets the layout extend into a display cutout along the short edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }
}
