/*
 * Full-screen battery alert that plays a looping sound and an optional vibration chosen in the
 * default shared preferences, and shows the live charge level from battery-changed broadcasts. The
 * user leaves it through Snooze, which schedules AlarmManagerService five minutes later, or
 * through Stop. It also closes itself as soon as a broadcast reports no charger connected. Sound
 * and vibration start in onCreate and stop in onPause or onDestroy, whichever runs first, and
 * notification id 2 is cancelled on every way out.
 */
package com.valdafen.batterysaver.activities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.services.AlarmManagerService;

public class BatteryAlertAlarmScreen extends AppCompatActivity {

    private static final String TAG = BatteryAlertAlarmScreen.class.getSimpleName();

    @BindView(R.id.tvStatus)
    TextView tvStatus;
    BatteryStatusTask batteryStatusTask;

    SharedPreferences preferences;

    MediaPlayer mp;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_alert_alarm_screen);
        ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {

            // MediaPlayer.create returns null when the stored URI cannot be played, so the null
            // check covers a missing or bad sound setting; any exception is only printed and the
            // screen still opens without sound.
            mp = MediaPlayer.create(getApplicationContext(), Uri.parse(preferences.getString("sounduri", "")));
            if (mp != null) {
                mp.setLooping(true);
                mp.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (preferences.getBoolean("isVibrate", false)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Values alternate off and on durations in milliseconds; repeat index 3 makes the
                // vibrator loop from the fourth entry until cancel() is called.
                long[] pattern = {50, 100, 100, 250, 150, 350};
                vibrator.vibrate(pattern, 3);
            }
        }


        // Records that the alert screen has been shown; apply() writes the flag asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isRunningStatus", true);
        editor.apply();
    }


    @Override
    public void onBackPressed() {
        // Back is disabled while the alarm screen is shown
    }


    @OnClick(R.id.btnSnooze)
    protected void btnSnoozeClick() {

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so snoozing again
        // replaces the pending alarm instead of adding another.
        Intent updateServiceIntent = new Intent(BatteryAlertAlarmScreen.this, AlarmManagerService.class);
        final PendingIntent pendingIntentAlarmService = PendingIntent.getService(BatteryAlertAlarmScreen.this, 0, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 5 * 60 * 1000 = 300,000 ms, so the service runs five minutes after the tap; RTC does not
        // wake a sleeping device, so delivery can wait until it wakes.
        final long firsttime = System.currentTimeMillis() + (5 * 60 * 1000);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, firsttime, pendingIntentAlarmService);


        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotificationManager) {
            mNotificationManager.cancel(2);
        }
        Toast.makeText(this, "Snooze after 2 sec", Toast.LENGTH_SHORT).show();
        finish();
    }


    @OnClick(R.id.btnStop)
    protected void btnStopClick() {
        // Stop only clears the notification and finishes; sound and vibration end in onPause and
        // onDestroy, which finishing triggers.
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotificationManager) {
            mNotificationManager.cancel(2);
        }
        finish();
    }


    /**
     * Sound and vibration stop as soon as the screen leaves the foreground, not only on finish.
     * Nulling them keeps onDestroy from stopping and releasing them a second time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotificationManager) {
            mNotificationManager.cancel(2);
        }

        if (batteryStatusTask != null) {
        }
        if (mp != null) {
            if (mp.isPlaying()) mp.stop();
            mp.release();
            mp = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // The receiver is created once and is not cleared in onPause, so it keeps updating the
        // screen while paused. It is registered on the application context, so only the explicit
        // unregister in onDestroy releases it.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            getApplicationContext()
                    .registerReceiver(batteryStatusTask, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player and vibrator if onPause has not already done so, then drops the
        // receiver and the notification before the superclass call.
        Log.d(TAG, "onDestroy");
        if (mp != null) {
            if (mp.isPlaying()) mp.stop();
            mp.release();
            mp = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (batteryStatusTask != null) {
            getApplicationContext().unregisterReceiver(batteryStatusTask);
        }
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotificationManager) {
            mNotificationManager.cancel(2);
        }


        super.onDestroy();

    }


    /**
     * Because battery-changed is a sticky broadcast, registering delivers the current state at
     * once, and later changes follow.
     */
    private class BatteryStatusTask extends BroadcastReceiver {

        private static final String BATTERY_LEVEL = "level";


        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the raw level extra as a percent without dividing by the scale extra; a
            // missing extra reads as 0.
            final int level = intent.getIntExtra(BATTERY_LEVEL, 0);

            tvStatus.setText("Current Battery Status " + level + "%");

            // Unplugging the charger closes the alert through the same path as the Stop button.
            if (!isConnected(context, intent)) {
                btnStopClick();
            }


        }

        /**
         * Checks whether the device is plugged in via AC, USB or wireless charging.
         */
        public boolean isConnected(Context context, Intent intent) {
            boolean isConnected = false;
            // A missing extra reads as -1 and 0 means on battery; both, like any other unlisted
            // value, leave the result false.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);


            if (plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                isConnected = true;
            }
            return isConnected;
        }
    }
}
