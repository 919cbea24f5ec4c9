// Stand-in for the EaseUI kit's notifier: a system notification for new chat messages.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

/**
 * Posts every batch under one fixed notification ID, so a new batch replaces the previous
 * notification. Unlike EaseUI's notifier, this stub plays no tone and no vibration.
 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "chat";
    private static final int NOTIFICATION_ID = 341;

    private Context appContext;

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Shows the last of the messages; a tap opens the app. Does nothing before init.
     */
    public void onNewMesg(List<EMMessage> messages) {
        if (appContext == null || messages.isEmpty()) {
            return;
        }
        EMMessage last = messages.get(messages.size() - 1);
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(last.getFrom())
                .setContentText(EaseCommonUtils.getMessageDigest(last))
                .setAutoCancel(true);
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
