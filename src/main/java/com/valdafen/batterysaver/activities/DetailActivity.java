/*
 * Shows live battery details on a screen with a back arrow in the toolbar: temperature, voltage,
 * technology, power source, health, status and level. A BatteryInfo receiver for
 * ACTION_BATTERY_CHANGED is registered in onResume and unregistered in onPause, so updates arrive
 * only while the screen is in front. Each broadcast is decoded into text and written to the bound
 * TextViews. getBatteryCapacity estimates a full charge from two BatteryManager properties.
 */
package com.valdafen.batterysaver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdafen.batterysaver.R;

public class DetailActivity extends AppCompatActivity {

    @BindView(R.id.tvTemperature)
    TextView tvTemperature;
    @BindView(R.id.tvVoltage)
    TextView tvVoltage;
    @BindView(R.id.tvTechnology)
    TextView tvTechnology;
    @BindView(R.id.tvPlugged)
    TextView tvPlugged;
    @BindView(R.id.tvHealth)
    TextView tvHealth;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvCurrentBattery)
    TextView tvCurrentBattery;


    /**
     * Non-null exactly while the receiver is registered; onResume and onPause check it so the
     * receiver is never registered twice or unregistered when it is not registered.
     */
    BatteryInfo batteryInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        generalTask();
    }

    // sets up the toolbar with a back arrow
    private void generalTask()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Extra Battery");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just set, so setSupportActionBar has to come
        // first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b=false;
        switch (item.getItemId())
        {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // key.
            case android.R.id.home:
                onBackPressed();
                b=true;
                break;
            default:
                b= super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; finish is called again after it.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (batteryInfo == null) {
            batteryInfo = new BatteryInfo();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the latest
            // battery state right after registering and the fields fill in without waiting for a
            // change.
            registerReceiver(batteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (batteryInfo != null) {
            // Unregistering on pause stops updates while hidden; clearing the field lets the next
            // onResume register a fresh receiver.
            unregisterReceiver(batteryInfo);
            batteryInfo = null;
        }
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String technology = intent.getExtras().getString(
                    BatteryManager.EXTRA_TECHNOLOGY);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
                    0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            if (technology == null
                    || technology.trim().equals(""))
                technology = "Unknown";
            String bstatus = "";
            String plug = "";
            String ehealth = "";
            switch (plugged) {
                case 0:
                    plug = "Plug not connected";
                    break;
                case BatteryManager.BATTERY_PLUGGED_AC:
                    plug = "AC";
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    plug = "USB";
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    plug = "Wireless";
                    break;
            }
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    ehealth = "Unknown";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    ehealth = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    ehealth = "Overheat";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    ehealth = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    ehealth = "Overvoltage";
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    ehealth = "Cold";
                    break;
            }

            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    bstatus = "Unknown";
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    bstatus = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    bstatus = "Discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    bstatus = "Not charging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    bstatus = "Battery Full";
                    break;
            }

            // temperature is reported in tenths of a degree
            float temp = temperature / 10f;
            tvTemperature.setText(temp + "\u00b0C");
            tvVoltage.setText(voltage + "mv");
            tvTechnology.setText(technology);
            tvPlugged.setText(plug);
            tvHealth.setText(ehealth);
            tvStatus.setText(bstatus);
            tvCurrentBattery.setText(level+"%");

        }

    };

    /**
     * Estimates full capacity from the current charge and the percent left: 1,500,000 µAh at 50%
     * gives 1,500,000 / 50 * 100 = 3,000,000. Returns 0 below API 21 or when either property is
     * zero or negative.
     */
    public long getBatteryCapacity(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager =
                    (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
            long chargeCounter = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            long capacity = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter > 0 && capacity > 0) {
                return (long) (((float) chargeCounter / capacity) * 100f);
            }
        }

        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes each battery broadcast into readable text and writes it to the views; it is
     * registered without a handler, so onReceive runs on the main thread and can set the TextViews
     * directly.
     */
    private class BatteryInfo extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Without extras nothing is updated and the previous values stay on screen; the check
            // also guards the getExtras().getString call below.
            if (intent.getExtras() != null){
                // Missing int extras default to 0; for plugged, 0 reads as not connected.
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                String technology = intent.getExtras().getString(
                        BatteryManager.EXTRA_TECHNOLOGY);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
                        0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                // A null or blank technology string is shown as Unknown.
                if (technology == null
                        || technology.trim().equals(""))
                    technology = "Unknown";
                String bstatus = "";
                String plug = "";
                String ehealth = "";
                // Any other plug value leaves the field empty.
                switch (plugged) {
                    case 0:
                        plug = "Plug not connected";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plug = "AC";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plug = "USB";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        plug = "Wireless";
                        break;
                }
                // BATTERY_HEALTH_UNSPECIFIED_FAILURE and any other unlisted code leave the field
                // empty.
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        ehealth = "Unknown";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        ehealth = "Good";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        ehealth = "Overheat";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        ehealth = "Dead";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        ehealth = "Overvoltage";
                        break;
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        ehealth = "Cold";
                        break;
                }

                // An unlisted status code leaves the field empty.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        bstatus = "Unknown";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        bstatus = "Charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        bstatus = "Discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        bstatus = "Not charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        bstatus = "Battery Full";
                        break;
                }

                // temperature is reported in tenths of a degree
                float temp = temperature / 10f;
                // E.g. a reported 305 becomes 30.5°C.
                tvTemperature.setText(temp + "\u00b0C");
                // Voltage is shown as the raw millivolt value, e.g. 4200mv.
                tvVoltage.setText(voltage + "mv");
                tvTechnology.setText(technology);
                tvPlugged.setText(plug);
                tvHealth.setText(ehealth);
                tvStatus.setText(bstatus);
                // The level extra is shown as is with a percent sign appended.
                tvCurrentBattery.setText(level+"%");
            }
        }
    }
}
