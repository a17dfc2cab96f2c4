/*
 * Drives MyReceiver under Robolectric with an explicit broadcast carrying PTitle and PMsg extras,
 * then reads back the shadow toast and notification manager. The first test expects a toast and
 * one auto-cancelling notification that opens AppActivity; the second registers a running process
 * under the application's process name and expects neither.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import com.sy.nxbyxwg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the notification service, so posted notifications can be counted and read back.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private void push() {
        app.sendBroadcast(new Intent(app, MyReceiver.class).putExtra("PTitle", "Title").putExtra("PMsg", "Message"));
        // Broadcasts are delivered on the main looper, so it is run until idle before anything is
        // asserted.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pushPostsNotificationThatOpensGame() {
        push();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(1, notifications.size());
        // Looks up the notification posted with id 1.
        Notification notification = notifications.getNotification(1);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // Unwraps the PendingIntent to the Intent it was built from.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0", tap.getStringExtra("id"));
    }

    @Test
    public void pushSkippedWhileGameProcessAsManifestNamesItRuns() {
        // The pid is one past the test's own, so this entry stands for a separate process.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(app.getApplicationInfo().processName, Process.myPid() + 1, null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));
        push();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, notifications.size());
    }
}
