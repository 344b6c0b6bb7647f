/*
 * Turns power connect and disconnect broadcasts into the ongoing status notification with id 1,
 * titled with the current charge level. When the device is plugged in, it also opens
 * ChargeFastActivity, and if alerts are on and the level has reached the alarm level, it posts a
 * separate alarm notification with id 2. onReceive stores the default preferences in a field
 * before calling createNotification, and both notification methods read alert settings from that
 * field. createNotification therefore needs onReceive to have run first.
 */
package com.valdafen.batterysaver.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.ChargeFastActivity;
import com.valdafen.batterysaver.activities.HomeActivity;
import com.valdafen.batterysaver.utils.Utils;

public class PowerConnectStatusReceiver extends BroadcastReceiver {
    private static final String TAG = PowerConnectStatusReceiver.class.getSimpleName();
    /**
     * Extra key of the ACTION_BATTERY_CHANGED intent.
     */
    private static final String BATTERY_LEVEL = "level";
    private static final String BATTERY_STATUS = "status";
    /**
     * Reassigned on every onReceive and read by both notification methods.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, intent.getAction());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Any action other than power connected, including disconnected, leaves this false and is
        // shown as unplugged.
        boolean status = false;

        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            status = true;

        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

            status = false;
        }

        createNotification(context, status);
    }

    public void createNotification(Context context, boolean status) {

        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing; a missing level extra yields 0.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int curLevel = batteryIntent.getIntExtra(BATTERY_LEVEL, 0);

        Intent notify = new Intent(context, HomeActivity.class);
        notify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notify,
                0);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        // Notification Design Configuration
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setLargeIcon(icon)
                .setContentTitle("Battery Status: " + curLevel + "%")
                .setOngoing(true);

        // Updating icon of status bar according to battery

        mBuilder.setSmallIcon(Utils.getBatteryIcon(curLevel));


        // Stays null when unplugged, so the activity launch at the end happens only on the plugged
        // path, after the notification is posted.
        Intent fastCharge = null;
        if (status) {
            mBuilder.setContentText("Plugged");

            fastCharge = new Intent(context, ChargeFastActivity.class);
            fastCharge.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK is required because this start comes from a receiver context rather than an
            // activity.
            fastCharge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Example: with isAlert on and alarmlevel unset (default 50), a level of 80 posts the
            // alarm, while a level of 40 does not.
            if (sharedPreferences.getBoolean("isAlert", false) && curLevel >= sharedPreferences.getInt("alarmlevel", 50)) {
                setAlramNotification(context, curLevel);
            }

        } else {
            mBuilder.setContentText("Unplugged");
        }

        mBuilder.setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is also used by BatteryService, so each post replaces the previous status
        // notification instead of adding another.
        mNotificationManager.notify(1, mBuilder.build());

        if (fastCharge != null) {
            context.startActivity(fastCharge);
        }
    }

    /**
     * Posts the alarm as id 2 with a tap action that opens HomeActivity; unlike the status
     * notification it is not ongoing, so it can be dismissed.
     */
    private void setAlramNotification(Context context, int level) {

        Intent notify = new Intent(context, HomeActivity.class);
        notify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notify,
                0);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        // Notification Design Configuration
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setLargeIcon(icon)
                .setContentTitle("Battery Status:" + level + "%")
                .setContentText("Unplugged your Device")
                .setOngoing(false);

        Uri alarmSound = Uri.parse(sharedPreferences.getString("sounduri", ""));

        if (!Uri.EMPTY.equals(alarmSound)) {
            mBuilder.setSound(alarmSound);
        }

        if (sharedPreferences.getBoolean("isVibrate", false)) {
            // The vibration pattern waits 1000 ms, then alternates 1000 ms on and 1000 ms off; the
            // LED blinks red with 3000 ms on and 3000 ms off.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            mBuilder.setLights(Color.RED, 3000, 3000);
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        mBuilder.setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = mBuilder.build();

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the notification
        // shade is opened.
        mNotification.flags |= Notification.FLAG_INSISTENT;

        mNotificationManager.notify(2, mNotification);
    }
}
