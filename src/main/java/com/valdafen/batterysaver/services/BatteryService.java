/*
 * A started service that keeps a battery receiver registered and, on each battery change,
 * refreshes the ongoing status notification (id 1) with the level and a level-based small icon. It
 * also records the first reading and the next reading with a different level in the database,
 * logging the clock difference between them. When the battery is charging or full and has reached
 * the configured alarm level, it raises the alarm notification (id 2) and opens
 * BatteryAlertAlarmScreen, but only while the isRunningStatus preference is false. That preference
 * is set back to false whenever the battery is neither charging nor full. On task removal and on
 * destroy it broadcasts the action com.valdafen.batterysaver.
 */
package com.valdafen.batterysaver.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valdafen.batterysaver.Model.BatteryTimer;
import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.BatteryAlertAlarmScreen;
import com.valdafen.batterysaver.activities.HomeActivity;
import com.valdafen.batterysaver.database.DatabaseHandler;
import com.valdafen.batterysaver.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class BatteryService extends Service {

    private static final String TAG = BatteryService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        IntentFilter battChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Because the battery broadcast is sticky, the receiver runs right away with the current
        // state, so the status notification appears as soon as the service starts.
        registerReceiver(batteryReceiver, battChangeFilter);

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved");
        // An implicit broadcast, also sent from onDestroy, that lets a receiver registered for
        // this action start the service again.
        Intent intent = new Intent("com.valdafen.batterysaver");
        sendBroadcast(intent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        unregisterReceiver(batteryReceiver);
        Intent intent = new Intent("com.valdafen.batterysaver");
        sendBroadcast(intent);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        private static final String BATTERY_LEVEL = "level";
        private static final String BATTERY_STATUS = "status";
        // Both fields are recreated on every onReceive; createNotification reads sharedPreferences
        // and so relies on onReceive having set it.
        SharedPreferences sharedPreferences;
        DatabaseHandler databaseHandler;

        @Override
        public void onReceive(Context context, Intent intent) {

            int level = intent.getIntExtra(BATTERY_LEVEL, 0);
            // Charging and full (still on the charger) are both stored as "PLUG". Every other
            // value, including a missing one (0), becomes "UNPLUG".
            int status = intent.getIntExtra(BATTERY_STATUS, 0);
            Log.d("BatteryReceiver", "level " + level);

            // getBatteryTimerList is queried again at each check below, so a row added in one step
            // is seen by the next.
            databaseHandler = new DatabaseHandler(context);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Empty table: store the first reading. Example: a broadcast at 09:15 with level 80
            // while charging stores (80, PLUG, "9", "15", current millis).
            if (databaseHandler.getBatteryTimerList().size() == 0) {
                BatteryTimer bt = new BatteryTimer();
                bt.setBatterylevel(level);
                bt.setBatterystatus(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? "PLUG" : "UNPLUG");
                long milliseconds = System.currentTimeMillis();
                bt.setTimemilliseconds(milliseconds);

                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(milliseconds);
                bt.setBatteryhrs(String.valueOf(time.get(Calendar.HOUR_OF_DAY)));
                bt.setBatterymin(String.valueOf(time.get(Calendar.MINUTE)));
                databaseHandler.addBatteryChangeTime(bt);
            }

            // A second row is added only when the level differs from the first, e.g. 80 then 79,
            // while another 80 adds nothing; the row just added above has the same level, so one
            // broadcast never adds both rows.
            if (databaseHandler.getBatteryTimerList().size() == 1 &&
                    databaseHandler.getBatteryTimerList().get(0).getBatterylevel() != level) {
                BatteryTimer bt = new BatteryTimer();
                bt.setBatterylevel(level);
                bt.setBatterystatus(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? "PLUG" : "UNPLUG");
                long milliseconds = System.currentTimeMillis();
                bt.setTimemilliseconds(milliseconds);

                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(milliseconds);
                bt.setBatteryhrs(String.valueOf(time.get(Calendar.HOUR_OF_DAY)));
                bt.setBatterymin(String.valueOf(time.get(Calendar.MINUTE)));
                databaseHandler.addBatteryChangeTime(bt);

            }

            // Once two rows exist nothing more is added here; this block only logs the levels and
            // the time between them.
            if (databaseHandler.getBatteryTimerList().size() == 2) {
                List<BatteryTimer> batteryTimers = databaseHandler.getBatteryTimerList();

                BatteryTimer firstAddBT = batteryTimers.get(0);
                BatteryTimer secondAddBT = batteryTimers.get(1);

                long firstMilliseconds = firstAddBT.getTimemilliseconds();

                Calendar ftime = Calendar.getInstance();
                ftime.setTimeInMillis(firstMilliseconds);

                long secondMilliseconds = secondAddBT.getTimemilliseconds();

                Calendar stime = Calendar.getInstance();
                stime.setTimeInMillis(secondMilliseconds);


                // These are clock-field differences, not elapsed time: 09:50 to 10:05 gives hrs 1
                // and min -45, and a span crossing midnight gives negative hours.
                int hrs = stime.get(Calendar.HOUR_OF_DAY) - ftime.get(Calendar.HOUR_OF_DAY);
                int min = stime.get(Calendar.MINUTE) - ftime.get(Calendar.MINUTE);

                Log.d("TIME", "Battery Level First " + firstAddBT.getBatterylevel());
                Log.d("TIME", "Battery Level Seconds " + secondAddBT.getBatterylevel());
                Log.d("TIME", "Battery Level Time " + hrs + " " + min);

            }

            // Called on every battery broadcast, whether or not a row was stored.
            createNotification(context, level, status);
        }

        public void createNotification(Context context, int level, int status) {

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
                    .setContentTitle("Battery Status: " + level + "%")
                    .setOngoing(true);

            // Updating icon of status bar according to battery
            mBuilder.setSmallIcon(Utils.getBatteryIcon(level));

            // Charging and full both count as plugged, the same rule used for PLUG rows.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {

                mBuilder.setContentText("Plugged");
                // Example: isAlert true, alarmlevel 90 and level 92 raise the alarm unless
                // isRunningStatus is already true.
                if (sharedPreferences.getBoolean("isAlert", false) && level >= sharedPreferences.getInt("alarmlevel", 50)) {
                    Log.e(TAG, sharedPreferences.getBoolean("isRunningStatus", false) + " isRunningStatus");
                    // Uses the application context when available and falls back to the receiver's
                    // context otherwise.
                    if (!sharedPreferences.getBoolean("isRunningStatus", false))
                        if (context.getApplicationContext() != null)
                            setAlramNotification(context.getApplicationContext(), level);
                        else setAlramNotification(context, level);
                }

            } else {
                mBuilder.setContentText("Unplugged");
                // Clearing the flag on every broadcast where the battery is neither charging nor
                // full opens the alarm gate above again for the next charge.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isRunningStatus", false);
                editor.apply();
            }

            mBuilder.setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // Reusing id 1 updates the single status notification in place instead of stacking new
            // ones.
            mNotificationManager.notify(1, mBuilder.build());
        }

        // The receiver stays registered, so while isRunningStatus stays false, each plugged
        // broadcast at or above the alarm level posts id 2 again and reopens the alarm screen.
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
            assert mNotificationManager != null;
            mNotificationManager.notify(2, mNotification);

            if (notify != null) {
                // The screen opens immediately; the NEW_TASK flag set above allows starting it
                // from this non-activity context.
                context.startActivity(notify);
            }
        }
    };
}
