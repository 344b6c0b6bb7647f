/*
 * Shows the live battery temperature while the screen is in front. On a button click it asks the
 * system to end the background processes of every installed app that lacks the system flag, except
 * this one. A broadcast receiver is registered in onResume and unregistered in onPause, so
 * temperature updates arrive only while the screen is visible. coolDown reports how many packages
 * it asked to stop.
 */
package com.valdafen.batterysaver.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valdafen.batterysaver.R;

/**
 * Shows the battery temperature and cools the phone down by ending the background processes of
 * the installed non-system apps.
 */
public class PhoneCoolerActivity extends AppCompatActivity {

    TextView tvTemperature;
    TextView tvCoolStatus;
    BatteryStatusTask batteryStatusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Phone Cooler");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        tvTemperature = findViewById(R.id.tvTemperature);
        tvCoolStatus = findViewById(R.id.tvCoolStatus);
        findViewById(R.id.btnCoolDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coolDown();
            }
        });
    }

    private void coolDown() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int count = 0;
        for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(0)) {
            // FLAG_SYSTEM is the bit value 1, so the masked result is 1 for system apps and 0
            // otherwise. This app's own package is left out by name.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && !packageInfo.packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(packageInfo.packageName);
                // Counts requests made, not processes found running, so the text includes every
                // eligible app even when none of them had a background process.
                count++;
            }
        }
        tvCoolStatus.setText("Cooled down: " + count + " apps stopped");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps a second receiver from being registered. Battery changes are
        // sticky, so registering delivers the latest reading at once and the text fills without
        // waiting for a change.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            registerReceiver(batteryStatusTask, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryStatusTask != null) {
            // Cleared to null so the next onResume registers a fresh receiver.
            unregisterReceiver(batteryStatusTask);
            batteryStatusTask = null;
        }
    }

    private class BatteryStatusTask extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reported in tenths of a degree, so 253 shows as 25.3°C.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Dividing by 10f keeps the tenths digit that integer division would drop. A missing
            // extra falls back to 0 and shows 0.0°C.
            tvTemperature.setText(temperature / 10f + "\u00b0C");
        }
    }
}
