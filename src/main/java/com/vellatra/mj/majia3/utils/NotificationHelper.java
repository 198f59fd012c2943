/*
 * Posts push messages as notifications on one shared "push" channel. The constructor creates that
 * channel on Android 8.0 and later, because a builder tied to a missing channel shows nothing
 * there. getSecondaryNotification returns a builder that the caller may still change. The caller
 * then passes it to notify, which builds and posts it. Tapping the notification opens MainActivity
 * and dismisses the notification.
 */
package com.vellatra.mj.majia3.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.ui.MainActivity;

/**
 * 推送消息的通知
 */
public class NotificationHelper extends ContextWrapper {

    private static final String CHANNEL = "push";
    private final NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        // The manager is kept so that notify can post without looking the service up again.
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating the same id again leaves a single channel, so
        // building several helpers is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationCompat.Builder getSecondaryNotification(String title, String body, Bundle extras) {
        // Every notification opens the same MainActivity target. The extras go on the
        // notification, not on this intent.
        Intent intent = new Intent(this, MainActivity.class);
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.home_icon_main_select)
                .setContentTitle(title)
                .setContentText(body)
                .setExtras(extras)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
    }

    public void notify(int id, NotificationCompat.Builder builder) {
        // A second post with the same id replaces the earlier notification rather than adding one.
        manager.notify(id, builder.build());
    }
}
