/*
 * Broadcast receiver that posts a notification showing the app icon and name; tapping it opens
 * MainActivity and removes the notification.
 */
package com.calranix.tool.mp3.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import android.support.v4.app.NotificationCompat;

public class BootCompleted extends BroadcastReceiver {
    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText("click to open");
        notificationBuilder.setAutoCancel(true);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so the
        // tap always uses this new intent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
        // The notification is posted with a fixed id, so repeated broadcasts replace one
        // notification rather than adding more.
        this.notification = notificationBuilder.build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(252, this.notification);
    }
}
