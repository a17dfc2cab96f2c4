/*
 * Shows a notification for an incoming broadcast unless another process matching a package prefix
 * is found running. appIsBackgroundRunning scans the running processes. When it returns true,
 * onReceive only logs. Otherwise onReceive shows a toast and posts a notification whose title and
 * text come from the intent's PTitle and PMsg extras. Tapping that notification opens AppActivity,
 * and the notification then clears itself.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.sy.nxbyxwg.R;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Obtained anew on each notification path of onReceive and used right away to post the
     * notification.
     */
    private  NotificationManager manager;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(appIsBackgroundRunning(context,"com.zglm.ezone")){
            Log.d("MyReceiver","MainActivity is activity!");
        }else {
            Log.d("MyReceiver","MainActivity not not not activity!");
            Toast.makeText(context, "\u93b4\u6a3b\u74d5\u9471\u65c7\u6093\u95ad\ufffd\u6d63\u7203igh", Toast.LENGTH_LONG).show();

            manager =(NotificationManager )context.getSystemService(Context.NOTIFICATION_SERVICE);


            // The extras must carry PTitle and PMsg; they become the notification's title and body
            // text.
            Bundle bundle=intent.getExtras();

            String m_title=bundle.getString("PTitle");
            String m_msg=bundle.getString("PMsg");
            Log.d("onReceive PTitle", m_title);
            Log.d("onReceive PMsg", m_msg);


            Intent appIntent = new Intent(context, AppActivity.class);
            appIntent.putExtra("id","0");
            // The fixed request code 1 with FLAG_UPDATE_CURRENT makes later broadcasts reuse one
            // pending intent and overwrite its extras instead of creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(context,1,appIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(m_title)
                    .setContentText(m_msg)
                    .setSmallIcon(R.drawable.icon)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setSubText("");
            Notification notification = builder.build();
            // Id 1 is fixed, so a new broadcast replaces the notification already shown rather
            // than adding a second one.
            manager.notify(1, notification);
        }

    }
	
    /**
     * Returns true at the first running process whose name starts with packageName and whose pid
     * differs from this process's own pid. Because the match is by prefix, a name with a suffix
     * after packageName also counts. A null process list, or no match, gives false.
     */
    public boolean appIsBackgroundRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int processId = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
                if (info.processName.startsWith(packageName)) {
                    if (processId != info.pid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
}
