/*
 * Drives the FCM service under Robolectric through an empty message, a direct showNotification
 * call, a full push and a push with notifications switched off, then checks the posted
 * notification and the count of "new_notification" local broadcasts.
 */
package com.GardeZa.wasafatTajmilBeautyRecipes.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCMTest {
    /**
     * Kept as a field because the anonymous receiver cannot change a local variable.
     */
    private int broadcasts;

    @Test
    public void showsPushUnlessEmptyOrSwitchedOff() {
        FCM fcm = Robolectric.setupService(FCM.class);
        LocalBroadcastManager.getInstance(fcm).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("new_notification"));
        RemoteMessage push = new RemoteMessage(Map.of("title", "Mask", "message", "Rose", "url", "https://a.b/r"));

        fcm.onMessageReceived(new RemoteMessage(Map.of()));
        FCM.showNotification(fcm, "Mask", "Rose", null);
        fcm.onMessageReceived(push);
        var n = shadowOf(fcm.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Mask", shadowOf(n).getContentTitle());
        assertEquals("Rose", shadowOf(n).getContentText());
        // The url check expects notification id 0 to hold the push, since the direct call passed a
        // null url.
        assertEquals("https://a.b/r", shadowOf(n.contentIntent).getSavedIntent().getDataString());

        PreferenceManager.getDefaultSharedPreferences(fcm).edit().putBoolean("NotificationPref", false).commit();
        fcm.onMessageReceived(push);
        // LocalBroadcastManager delivers through a main-looper handler, so the receiver runs only
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Only one broadcast is expected across all four deliveries.
        assertEquals(1, broadcasts);
    }
}
