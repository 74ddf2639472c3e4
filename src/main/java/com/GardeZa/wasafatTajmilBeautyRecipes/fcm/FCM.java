/*
 * Turns incoming Firebase data messages into a single system notification that opens the message's
 * URL when tapped, unless the user has turned notifications off in the default shared preferences.
 * After posting, onMessageReceived sends an in-app local broadcast so other parts of the app can
 * react. showNotification is static so other code can post the same notification.
 */
package com.GardeZa.wasafatTajmilBeautyRecipes.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GardeZa.wasafatTajmilBeautyRecipes.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCM  extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Only data payloads are handled; a message with an empty data map posts nothing and sends
        // no broadcast.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A preference that was never written counts as on, so notifications show by default.
            boolean isNotificationOn = sharedPreferences.getBoolean("NotificationPref", true);

            if(isNotificationOn) {
                // Missing title, message or url keys arrive as null.
                showNotification(getApplication(), data.get("title"), data.get("message"), data.get("url"));
                broadcastNewNotification();
            }
        }
    }

    public static void showNotification(Context context, String title, String message, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With no url, the intent is a bare ACTION_VIEW with no data.
        if (url != null) intent.setData(Uri.parse(url));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The same id names both the channel and the builder's target channel, so the two must
        // stay equal.
        final String id = "Push";

        // Channels exist only from Android O on; re-creating an existing channel id does not add a
        // duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(id,
                    context.getResources().getString(R.string.push_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,id)
                .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSound(null)
                .setAutoCancel(true);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A fixed id of 0 means each new message replaces the previous notification rather than
        // stacking.
        notificationManager.notify(0, builder.build());

    }
    private void broadcastNewNotification() {
        // Receivers must register for this exact action string through LocalBroadcastManager to
        // hear it.
        Intent intent = new Intent("new_notification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
