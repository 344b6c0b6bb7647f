/*
 * Runs a paced scan-and-optimize screen and shows an estimated remaining battery time. When the
 * fade-in animation ends, a background thread steps through every installed non-system app except
 * this one, posts each label to tvScanning, and then reveals btnFixNow. Pressing btnFixNow repeats
 * that walk while asking the ActivityManager to kill each app's background processes, then shows a
 * toast and closes the activity. Separately, a battery receiver registered between onResume and
 * onPause keeps up to two level samples in the database, derives a drain rate into shared
 * preferences, and fills tvHrsTime and tvMinTime. Both threads read the package list loaded in
 * onCreate.
 */
package com.valdafen.batterysaver.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.Model.BatteryTimer;
import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.database.DatabaseHandler;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class OptimizeActivity extends AppCompatActivity {

    private Handler handler = new Handler();

    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.ivPrimary)
    ImageView ivPrimary;
    @BindView(R.id.tvHrsTime)
    TextView tvHrsTime;
    @BindView(R.id.tvMinTime)
    TextView tvMinTime;
    @BindView(R.id.tvScanning)
    TextView tvScanning;
    @BindView(R.id.btnFixNow)
    Button btnFixNow;


    /**
     * This is non-null only while the receiver is registered, which lets onResume and onPause pair
     * registerReceiver with unregisterReceiver.
     */
    BatteryStatusTask batteryStatusTask;

    DatabaseHandler databaseHandler;
    /**
     * Set in onCreate, before onResume can register the receiver that reads and writes it.
     */
    SharedPreferences preferences;

    /**
     * Loaded once in onCreate and iterated by both the scan thread and the optimize thread, so it
     * must exist before the fade-in ends.
     */
    List<ApplicationInfo> packages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);

        ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Flag 0 returns basic info for every installed application, system apps included; the
        // loops filter those out afterwards.
        packages = getPackageManager().getInstalledApplications(0);


        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        relativeLayout.setAnimation(animFadein);
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Walk the non-system apps once to show the scan, then offer the fix button
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps,
                        // and those are skipped.
                        for (final ApplicationInfo packageInfo : packages) {
                            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                                // This app itself is left out of both passes.
                                if (!packageInfo.packageName.equals(getPackageName())) {
                                    // Views may only be touched on the UI thread, so the label is
                                    // posted there; packageInfo is final so the runnable can
                                    // capture it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvScanning.setText("Scanning.." + applicationLabel(OptimizeActivity.this, packageInfo));
                                        }
                                    });

                                    try {
                                        // Paces the walk at about 100 ms per app, so 50 user apps
                                        // take roughly five seconds before the button appears.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Posted after the loop, so the fix button appears only once every label
                        // has been shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnFixNow.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                });
                thread.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Wired to ivBack by the generated binding and acts like the system back key.
     */
    @OnClick(R.id.ivBack)
    protected void ivBackClick() {
        onBackPressed();
    }

    /**
     * Reads the value that the platform's internal PowerProfile class reports under the key
     * battery.capacity, using reflection. It returns 0 when either step throws: if the constructor
     * fails, powerProfile stays null and the invoke on it throws as well, which is caught.
     */
    public Double getBatteryCapacity() {
        Object powerProfile = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Resolves the user-visible name through the given context's PackageManager; the posted
     * runnables call it on the UI thread.
     */
    public String applicationLabel(Context con, ApplicationInfo info) {
        final PackageManager p = con.getPackageManager();
        return p.getApplicationLabel(info).toString();
    }


    @OnClick(R.id.btnFixNow)
    protected void onBtnFixNowClick() {
        // Hiding the button first stops a second press from starting another optimize thread while
        // this one runs.
        btnFixNow.setVisibility(View.GONE);
        final ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (final ApplicationInfo packageInfo : packages) {
                    // Uses the same filter as the scan, so both passes cover the same apps.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                        if (!packageInfo.packageName.equals(getPackageName())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvScanning.setText("Optimize.." + applicationLabel(OptimizeActivity.this, packageInfo));
                                    // Runs on the UI thread together with the label update, one
                                    // app per posted runnable.
                                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                                }
                            });

                            try {
                                // Half the scan delay, so this pass moves about twice as fast as
                                // the scan.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OptimizeActivity.this, "Optimazation Done", Toast.LENGTH_SHORT).show();
                        tvScanning.setText("");
                        // This Handler is created inside a UI-thread runnable, so it is tied to
                        // the main looper; finish runs about 300 ms later.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }, 300);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Turns battery broadcasts into a remaining-time estimate while the activity is resumed. It
     * keeps at most two samples: the first broadcast stores one, and a later broadcast with a
     * different level stores a second. From then on, each broadcast rewrites the rate from those
     * two samples and redraws the estimate.
     */
    private class BatteryStatusTask extends BroadcastReceiver {

        private static final String BATTERY_LEVEL = "level";
        private static final String BATTERY_STATUS = "status";

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the intent lacks these extras, both values read as 0.
            int level = intent.getIntExtra(BATTERY_LEVEL, 0);
            int status = intent.getIntExtra(BATTERY_STATUS, 0);

            // A new handler is made for each broadcast, because all state lives in the database
            // and the preferences, not in the receiver.
            databaseHandler = new DatabaseHandler(context);
            if (databaseHandler != null) {

                // Stores the first sample with its level, plug state and clock time. Only
                // BATTERY_STATUS_CHARGING counts as PLUG; every other status is stored as UNPLUG.
                if (databaseHandler.getBatteryTimerList().size() == 0) {
                    BatteryTimer bt = new BatteryTimer();
                    bt.setBatterylevel(level);
                    bt.setBatterystatus(status == BatteryManager.BATTERY_STATUS_CHARGING ? "PLUG" : "UNPLUG");
                    long milliseconds = System.currentTimeMillis();
                    bt.setTimemilliseconds(milliseconds);
                    Calendar time = Calendar.getInstance();
                    time.setTimeInMillis(milliseconds);
                    bt.setBatteryhrs(String.valueOf(time.get(Calendar.HOUR_OF_DAY)));
                    bt.setBatterymin(String.valueOf(time.get(Calendar.MINUTE)));
                    databaseHandler.addBatteryChangeTime(bt);
                }

                // If the branch above has just stored the first sample, its level equals the
                // current one, so one broadcast never adds both samples. This check also keeps the
                // two stored levels different, which makes the stored drop nonzero.
                if (databaseHandler.getBatteryTimerList().size() == 1){
                    if (databaseHandler.getBatteryTimerList().get(0).getBatterylevel() != level){
                        BatteryTimer bt = new BatteryTimer();
                        bt.setBatterylevel(level);
                        bt.setBatterystatus(status == BatteryManager.BATTERY_STATUS_CHARGING ? "PLUG" : "UNPLUG");
                        long milliseconds = System.currentTimeMillis();
                        bt.setTimemilliseconds(milliseconds);
                        Calendar time = Calendar.getInstance();
                        time.setTimeInMillis(milliseconds);
                        bt.setBatteryhrs(String.valueOf(time.get(Calendar.HOUR_OF_DAY)));
                        bt.setBatterymin(String.valueOf(time.get(Calendar.MINUTE)));
                        databaseHandler.addBatteryChangeTime(bt);
                    }
                }

                // Two samples with different levels: store the observed drain rate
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

                    // These are differences of the hour and minute fields, not of whole
                    // timestamps. The minute part can be negative and still combine correctly as
                    // hrs*60+min: 10:50 to 11:05 gives hrs 1 and min -45, which is 15 minutes.
                    int hrs = stime.get(Calendar.HOUR_OF_DAY) - ftime.get(Calendar.HOUR_OF_DAY);
                    int min = stime.get(Calendar.MINUTE) - ftime.get(Calendar.MINUTE);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("is_time_set", true);
                    // Stored as an absolute drop, so a pair of rising or falling levels both give
                    // a positive count of percent.
                    editor.putInt("battery_level", Math.abs(secondAddBT.getBatterylevel() - firstAddBT.getBatterylevel()));
                    editor.putInt("battery_hrs", hrs);
                    editor.putInt("battery_min", min);
                    // apply writes to disk asynchronously, but the read below uses the same
                    // preferences object and sees the new values at once.
                    editor.apply();

                    Log.d("TIME", "Battery Level First " + firstAddBT.getBatterylevel());
                    Log.d("TIME", "Battery Level Seconds " + secondAddBT.getBatterylevel());
                    Log.d("TIME", "Battery Level Time " + hrs + " " + min);

                }

                // With a known rate, the stored interval (hours and minutes) per stored level drop
                // is scaled to the current level.
                if (preferences.getBoolean("is_time_set", false)) {
                    Log.d("SAVETAG", preferences.getInt("battery_min", 0) + " Minut");
                    Log.d("SAVETAG", preferences.getInt("battery_level", 0) + " Battery Level");

                    // The 60L makes the arithmetic long before it is multiplied by level.
                    // Continuing the example, 15 minutes per 1 percent is 900000 ms; at level 79
                    // that is 71100000 ms, shown as 19 h 45 min.
                    long millseconds = (((preferences.getInt("battery_hrs", 0) * 60L + preferences.getInt("battery_min", 0)) * 60 * 1000) * level) / preferences.getInt("battery_level", 1);

                    // Split in UTC, so the hour and minute are those of the duration.
                    Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    time.setTimeInMillis(millseconds);
                    int hrs = time.get(Calendar.HOUR_OF_DAY);
                    int min = time.get(Calendar.MINUTE);
                    tvHrsTime.setText(String.valueOf(hrs));
                    tvMinTime.setText(String.valueOf(min));

                } else {
                    // No measured rate yet: assume ten minutes per percent
                    int millseconds = ((level * 10) * 60 * 1000);

                    Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    time.setTimeInMillis(millseconds);
                    int hrs = time.get(Calendar.HOUR_OF_DAY);
                    int min = time.get(Calendar.MINUTE);
                    tvHrsTime.setText(String.valueOf(hrs));
                    tvMinTime.setText(String.valueOf(min));
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state right away
        // and the estimate fills in on each resume.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            registerReceiver(batteryStatusTask, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (batteryStatusTask != null) {
            // Unregistering and clearing the field lets the next onResume register a fresh
            // receiver, and keeps broadcasts from reaching a paused activity.
            unregisterReceiver(batteryStatusTask);
            batteryStatusTask = null;
        }
    }
}
