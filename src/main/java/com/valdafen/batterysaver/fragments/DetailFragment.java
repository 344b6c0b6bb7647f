/*
 * Shows a table of battery details (status, health, technology, voltage, temperature, level and
 * plug type) from ACTION_BATTERY_CHANGED broadcasts. A BatteryInfo receiver is registered in
 * onResume and unregistered in onPause, and it fills the views bound in onViewCreated, turning
 * numeric extras into readable English labels. A second receiver field holds an identical mapping.
 * getBatteryCapacity reads two BatteryManager properties on API 21 and later.
 */
package com.valdafen.batterysaver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdafen.batterysaver.R;

public class DetailFragment extends Fragment {
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvHealth)
    TextView tvHealth;
    @BindView(R.id.tvTechnology)
    TextView tvTechnology;
    @BindView(R.id.tvVoltage)
    TextView tvVoltage;
    @BindView(R.id.tvTemperature)
    TextView tvTemperature;
    @BindView(R.id.tvCurrentBattery)
    TextView tvCurrentBattery;
    @BindView(R.id.tvPlugged)
    TextView tvPlugged;
    /**
     * Non-null exactly while registered; the checks in onResume and onPause keep registration and
     * unregistration paired.
     */
    BatteryInfo batteryInfo;

    public DetailFragment() {
    }

    public static DetailFragment newInstance() {
        return new DetailFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the receiver is registered, since onReceive writes to these fields.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(batteryInfo == null) {
            batteryInfo = new BatteryInfo();
            // The battery broadcast is sticky, so the receiver gets the current state on
            // registration and the table fills at once.
            getActivity().registerReceiver(batteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(batteryInfo != null) {
            getActivity().unregisterReceiver(batteryInfo);
            batteryInfo = null;
        }
    }

    /**
     * Each broadcast rewrites all seven text views; a value that matches no case leaves its label
     * empty.
     */
    private class BatteryInfo extends BroadcastReceiver {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0; for plugged this selects "Plug not connected", while 0 for
            // health or status matches no listed constant and leaves an empty label.
            int health=intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String technology=intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            int temperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);


            // A missing or blank technology string is shown as "Unknown".
            if(technology == null || technology.trim().equals("")) {
                technology="Unknown";
            }

            String Plug = "";

            // Only 0 and the AC, USB and wireless constants are mapped; any other value leaves
            // Plug empty.
            switch(plugged) {
                case 0 : Plug = "Plug not connected"; break;
                case BatteryManager.BATTERY_PLUGGED_AC : Plug = "AC";  break;
                case BatteryManager.BATTERY_PLUGGED_USB : Plug = "USB"; break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS : Plug = "Wireless"; break;
            }

            String Health = "";
            // Health constants not listed here leave Health empty.
            switch(health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN : Health = "Unknown"; break;
                case BatteryManager.BATTERY_HEALTH_DEAD : Health = "Dead"; break;
                case BatteryManager.BATTERY_HEALTH_GOOD : Health = "Good"; break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT : Health = "Overheat"; break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE : Health = "Overvoltage"; break;
                case BatteryManager.BATTERY_HEALTH_COLD : Health = "Cold"; break;
            }

            String StatusBattery = "";
            switch(status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN : StatusBattery = "Unknown"; break;
                case BatteryManager.BATTERY_STATUS_CHARGING : StatusBattery = "Charging"; break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING : StatusBattery = "Discharging"; break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING : StatusBattery = "Not charging"; break;
                case BatteryManager.BATTERY_STATUS_FULL : StatusBattery = "Battery Full"; break;
            }

            // Temperature is reported in tenths of a degree Celsius
            float t = temperature/10f;
            // Example: a raw temperature of 312 becomes 31.2f and shows as "31.2°C".
            tvTemperature.setText(t+ "\u00b0C");
            // Voltage is printed as read, with the suffix "mv".
            tvVoltage.setText(voltage+"mv");
            tvTechnology.setText(technology);
            tvPlugged.setText(Plug);
            tvHealth.setText(Health);
            tvStatus.setText(StatusBattery);
            // The level is shown as a percentage without dividing by the scale extra.
            tvCurrentBattery.setText(level+"%");
        }
    }

    /**
     * Performs the same extraction and mapping as BatteryInfo.onReceive and writes the same views,
     * so a change to one mapping needs the same change here.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver(){

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            int health=intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String technology=intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            int temperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);


            if(technology == null || technology.trim().equals("")) {
                technology="Unknown";
            }

            String Plug = "";

            switch(plugged) {
                case 0 : Plug = "Plug not connected"; break;
                case BatteryManager.BATTERY_PLUGGED_AC : Plug = "AC";  break;
                case BatteryManager.BATTERY_PLUGGED_USB : Plug = "USB"; break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS : Plug = "Wireless"; break;
            }

            String Health = "";
            switch(health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN : Health = "Unknown"; break;
                case BatteryManager.BATTERY_HEALTH_DEAD : Health = "Dead"; break;
                case BatteryManager.BATTERY_HEALTH_GOOD : Health = "Good"; break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT : Health = "Overheat"; break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE : Health = "Overvoltage"; break;
                case BatteryManager.BATTERY_HEALTH_COLD : Health = "Cold"; break;
            }

            String StatusBattery = "";
            switch(status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN : StatusBattery = "Unknown"; break;
                case BatteryManager.BATTERY_STATUS_CHARGING : StatusBattery = "Charging"; break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING : StatusBattery = "Discharging"; break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING : StatusBattery = "Not charging"; break;
                case BatteryManager.BATTERY_STATUS_FULL : StatusBattery = "Battery Full"; break;
            }

            // Temperature is reported in tenths of a degree Celsius
            float t = temperature/10f;
            tvTemperature.setText(t+ "\u00b0C");
            tvVoltage.setText(voltage+"mv");
            tvTechnology.setText(technology);
            tvPlugged.setText(Plug);
            tvHealth.setText(Health);
            tvStatus.setText(StatusBattery);
            tvCurrentBattery.setText(level+"%");
        }};

    /**
     * On API 21 and later, reads the charge counter and capacity properties and returns their
     * ratio times 100, truncated to a long. If either value is not positive, or on older versions,
     * it returns 0.
     */
    public long getBatteryCapacity(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
            long chargeCounter = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            long capacity = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter > 0 && capacity > 0) {
                // Example: a counter of 3000 and a capacity of 60 give 3000 / 60 × 100 = 5000.
                return (long) (((float) chargeCounter / capacity) * 100f);
            }
        }

        return 0;
    }
}
