/*
 * An IntentService whose only work is subscribing a receiver to battery changes. The level is then
 * read from the sticky battery intent that Android delivers to that receiver on the main thread,
 * not on the worker thread.
 */
package com.valdafen.batterysaver.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.BatteryAlertAlarmScreen;

/**
 * Each handled intent registers a battery receiver that posts the alert notification (id 2),
 * opens BatteryAlertAlarmScreen and then unregisters itself.
 */
public class AlarmManagerService extends IntentService {

    private static final String TAG = AlarmManagerService.class.getSimpleName();

    public AlarmManagerService() {
        // The name given to super also names the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        IntentFilter battChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver is called with the current state right
        // after registering.
        registerReceiver(batteryReceiver, battChangeFilter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        private static final String BATTERY_LEVEL = "level";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra is shown as 0%.
            int level = intent.getIntExtra(BATTERY_LEVEL, 0);

            setAlramNotification(context, level);
        }

        // Builds an auto-cancelling alert that opens BatteryAlertAlarmScreen; NEW_TASK is needed
        // because this context is not an activity.
        private void setAlramNotification(Context context, int level) {

            Intent notify = new Intent(context, BatteryAlertAlarmScreen.class);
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
                    .setAutoCancel(true)
                    .setOngoing(false);

            mBuilder.setSmallIcon(R.mipmap.ic_launcher);

            mBuilder.setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            Notification mNotification = mBuilder.build();
            // Id 2 is shared with the alarm notifications of BatteryService and
            // PowerConnectStatusReceiver, so a newer alert replaces an older one.
            mNotificationManager.notify(2, mNotification);
            if (notify != null) {
                // The screen opens at once, without waiting for a tap; unregistering from inside
                // the callback means later battery changes from this registration raise no further
                // alarms.
                context.startActivity(notify);
                unregisterReceiver(this);
            }

        }

    };
}
