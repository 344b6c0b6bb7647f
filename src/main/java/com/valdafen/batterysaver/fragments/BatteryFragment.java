/*
 * Shows the battery level and the state of airplane mode, Wi-Fi, mobile data, Bluetooth, GPS,
 * ringer and screen brightness as icons, and opens the app's tool screens. Six broadcast receivers
 * are registered once on the application context in onViewCreated and unregistered in onDestroy.
 * Each one pushes its system change straight into the views ButterKnife bound, so binding has to
 * happen before registration. Four of the receivers also re-read the brightness setting, so the
 * brightness icon changes only when one of those events arrives. Helper methods apply a preset or
 * a user-defined power profile to Wi-Fi, Bluetooth, ringer, brightness and screen timeout, and
 * build an ongoing battery notification plus a charge alarm driven by shared preferences.
 */
package com.valdafen.batterysaver.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.ChargeFastActivity;
import com.valdafen.batterysaver.activities.HomeActivity;
import com.valdafen.batterysaver.activities.JunkCleanerActivity;
import com.valdafen.batterysaver.activities.ModeActivity;
import com.valdafen.batterysaver.activities.OptimizeActivity;
import com.valdafen.batterysaver.activities.PhoneCoolerActivity;
import com.valdafen.batterysaver.database.DatabaseHandler;
import com.valdafen.batterysaver.utils.Utils;

/**
 * The receivers are inner classes, so they write directly to this instance's bound views and its
 * sharedPreferences.
 */
public class BatteryFragment extends Fragment {
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.ivAirPlane)
    ImageView ivAirPlane;
    @BindView(R.id.ivWifi)
    ImageView ivWifi;
    @BindView(R.id.ivMobileNetwork)
    ImageView ivMobileNetwork;
    @BindView(R.id.ivBluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.ivGPS)
    ImageView ivGPS;
    @BindView(R.id.frameBatteryView)
    FrameLayout frameBatteryView;
    @BindView(R.id.ivSoundProfile)
    ImageView ivSoundProfile;
    @BindView(R.id.ivBrigthness)
    ImageView ivBrigthness;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.ivPlug)
    ImageView ivPlug;
    @BindView(R.id.switchAlert)
    Switch switchAlert;
    /**
     * Request codes for activity results. onActivityResult only forwards to the superclass.
     */
    private static final int GPS_REQUEST = 0;
    private static final int AIRPLANE_MODE_REQUEST = 1;
    AudioManager audio_mngr;
    /**
     * Created lazily in onViewCreated. A non-null value means all six receivers are registered,
     * and onDestroy checks this before unregistering them.
     */
    BatteryStatusTask batteryStatusTask;
    /**
     * These five receivers are created together with the fragment but registered only alongside
     * the battery receiver.
     */
    AirplanModeStatusTask airplanModeStatusTask = new AirplanModeStatusTask();
    BluetoothStatusTask bluetoothStatusTask = new BluetoothStatusTask();
    RingerModeStatusTask ringerModeStatusTask = new RingerModeStatusTask();
    NetworkStatusTask networkStatusTask = new NetworkStatusTask();
    GPSStatusTask gpsStatusTask = new GPSStatusTask();
    SharedPreferences sharedPreferences;
    /**
     * Brightness bucket written by checkBrigthnessLevel: 1 to 4 for rising levels, and 0 for the
     * top bucket.
     */
    int brighnessvalue = 0;
    DatabaseHandler databaseHandler;
    Window window;
    private WindowManager.LayoutParams lp;
    /**
     * Last ringer mode read by checkSoundStatus, holding one of the AudioManager RINGER_MODE
     * constants.
     */
    int sound_mode = 0;
    public static BatteryFragment newInstance() {
        return new BatteryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must precede registration because the sticky battery broadcast can arrive at
        // once and writes to tvStatus, ivPlug and frameBatteryView.
        ButterKnife.bind(this, view);
        // Default preferences hold the keys read below, such as "isAlert", "alarmlevel",
        // "brigthness", "sleep_time" and "sound_mode".
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The null check keeps one receiver per fragment instance even when the view is recreated.
        // They are registered on the application context and unregistered in onDestroy.
        // ACTION_BATTERY_CHANGED is sticky, so the current state is delivered right
        // after registering.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            getActivity().getApplicationContext().registerReceiver(batteryStatusTask, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            getActivity().getApplicationContext().registerReceiver(airplanModeStatusTask, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            getActivity().getApplicationContext().registerReceiver(bluetoothStatusTask, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            getActivity().getApplicationContext().registerReceiver(ringerModeStatusTask, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
            getActivity().getApplicationContext().registerReceiver(networkStatusTask, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            getActivity().getApplicationContext().registerReceiver(gpsStatusTask, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    private void showOptimize() {
        Intent intent=new Intent(getActivity(), OptimizeActivity.class);
        startActivity(intent);
    }

    /**
     * Shows settings on top of the current screen by adding, not replacing. The current fragment
     * stays in the manager, hidden, and Utils.fragmentStack records the new top.
     */
    @OnClick(R.id.ivSettings)
    protected void ivSettingsClick() {
        SettingsFragment settingsFragment=SettingsFragment.newInstance();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_container, settingsFragment);
        // The stack must not be empty, because its top entry is paused and hidden here. onPause is
        // invoked by hand because hiding a fragment does not pause it.
        Utils.fragmentStack.lastElement().onPause();
        ft.hide(Utils.fragmentStack.lastElement());
        // The push happens before commit, so the stack's top already names the settings fragment
        // when the transaction runs.
        Utils.fragmentStack.push(settingsFragment);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered from the same application context they were registered on.
        // This needs getActivity to still be attached at this point.
        if (batteryStatusTask != null) {
            Context context = getActivity().getApplicationContext();
            context.unregisterReceiver(batteryStatusTask);
            context.unregisterReceiver(airplanModeStatusTask);
            context.unregisterReceiver(bluetoothStatusTask);
            context.unregisterReceiver(ringerModeStatusTask);
            context.unregisterReceiver(networkStatusTask);
            context.unregisterReceiver(gpsStatusTask);
        }
    }

    private void checkModeStatus() {

    }

    /**
     * Reads the system SCREEN_BRIGHTNESS value, on the 0 to 255 scale, and maps it onto five icons
     * and brighnessvalue.
     */
    private void checkBrigthnessLevel(Context context) {
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"Brightness Setting Not Found",Toast.LENGTH_SHORT).show();

            // When the setting cannot be read, a value of 25 is assumed, which lands in the lowest
            // bucket below.
            curBrightnessValue = 25;
            brighnessvalue = 1;
        }

        Log.d("TAG", "Brightness " + curBrightnessValue);
        // A reading of 0, or one above 255, leaves both the icon and brighnessvalue as they were.
        if (curBrightnessValue != 0) {

            // Example: a reading of 100 passes the 25 and 63 limits and stops at 127, giving
            // brighnessvalue 3 and the third icon.
            if (curBrightnessValue <= 25) {
                brighnessvalue = 1;
                ivBrigthness.setImageResource(R.drawable.brightness_1_36);
            } else if (curBrightnessValue <= 63) {
                brighnessvalue = 2;
                ivBrigthness.setImageResource(R.drawable.brightness_2_36);
            } else if (curBrightnessValue <= 127) {
                brighnessvalue = 3;
                ivBrigthness.setImageResource(R.drawable.brightness_3_36);
            } else if (curBrightnessValue <= 191) {
                brighnessvalue = 4;
                ivBrigthness.setImageResource(R.drawable.brightness_4_36);
            } else if (curBrightnessValue <= 255) {
                brighnessvalue = 0;
                ivBrigthness.setImageResource(R.drawable.brightness_5_36);

            }

        }
    }

    /**
     * Stores the current ringer mode in sound_mode and shows the matching icon. Any mode other
     * than silent, vibrate or normal keeps the previous icon.
     */
    private void checkSoundStatus(Context context) {
        audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sound_mode = audio_mngr.getRingerMode();
        if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
            ivSoundProfile.setImageResource(R.drawable.silent_32);
        } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
            ivSoundProfile.setImageResource(R.drawable.vibrate_32);
        } else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
            ivSoundProfile.setImageResource(R.drawable.sound_3_32);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set before setChecked. Restoring the stored value therefore runs it
        // whenever the switch state changes, which updates the ON/OFF label and saves "isAlert"
        // again.
        switchAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isAlert", isChecked);
                editor.apply();
                switchAlert.setText(isChecked?"ON":"OFF");
            }
        });
        // The alert defaults to off when "isAlert" has never been stored.
        switchAlert.setChecked(sharedPreferences.getBoolean("isAlert",false));
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.btnOptimize)
    public void optimizeClick() {
        showOptimize();
    }
    @OnClick(R.id.btnPhoneCooler)
    public void onPhoneCoolerClick(){
        startActivity(new Intent(getActivity(), PhoneCoolerActivity.class));
    }
    @OnClick(R.id.btnCleanJunk)
    public void onCleanJunkClick(){
        startActivity(new Intent(getActivity(), JunkCleanerActivity.class));
    }
    @OnClick(R.id.btnChargeFast)
    public void onChargeFastClick() {
        startActivity(new Intent(getActivity(), ChargeFastActivity.class));
    }

    @OnClick(R.id.btnSave)
    protected void onbtnSaveClick() {
        startActivity(new Intent(getContext(), ModeActivity.class));
    }

    /**
     * Applies a fixed profile chosen by comparing mode with the saving_mode and sleep_mode
     * strings. Wi-Fi and Bluetooth are switched off for any mode.
     */
    private void performModeControlTask(String mode) {
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }
        AudioManager audio_mngr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Saving mode sets the ringer to vibrate and sleep mode sets it to silent. Any other
        // string leaves the ringer unchanged.
        if (mode.equals(getString(R.string.saving_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stays 0 when mode matches neither preset, and that 0 is still written to the system
        // setting below.
        int SysBackLightValue = 0;
        if (mode.equals(getString(R.string.saving_mode))) {
            // The window value, from 0 to 1, affects only this activity's window. The system
            // value, 63 of 255 (about 0.25), keeps the level after the app is left. Sleep mode
            // pairs 0.1 with 25.
            lp.screenBrightness = 0.25f;
            SysBackLightValue=63;
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            lp.screenBrightness = 0.1f;
            SysBackLightValue=25;
        }
        // Attributes must be set back on the window, because changing lp alone has no visible
        // effect.
        getActivity().getWindow().setAttributes(lp);
        android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
        // Passes 2 as the timeout value to Utils.setTimeout_screen_off for both presets.
        Utils.setTimeout_screen_off(2,getContext());
    }

    /**
     * Applies the user's customized profile from shared preferences. A missing key counts as off,
     * vibrate, unchanged brightness, or a timeout of 3.
     */
    private void performCustomizedModeControlTask() {
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on only when "is_wifi_on" is true, and off otherwise, including when the
        // key is missing.
        if (sharedPreferences.getBoolean("is_wifi_on", false)) {
            wifi.setWifiEnabled(true);
        } else {
            wifi.setWifiEnabled(false);
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            //Device has Bluetooth Functionality
            if (sharedPreferences.getBoolean("is_bluetooth_on", false)) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }

        AudioManager audio_mngr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // An empty or "vibration" sound_mode gives vibrate. "mute" gives silent and "sound" gives
        // normal. Any other non-empty string leaves the ringer unchanged.
        if (!sharedPreferences.getString("sound_mode", "").isEmpty() && !sharedPreferences.getString("sound_mode", "").equals(getString(R.string.vibration))) {
            if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.mute))) {
                audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.sound))) {
                audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } else {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int brigth = sharedPreferences.getInt("brigthness", 0);
        // A stored 0 means no brightness was chosen, so the window and the system setting are both
        // left untouched.
        if (brigth != 0) {
            // stored brightness is a percentage
            lp.screenBrightness = brigth / 100f;
            // Converts the percentage to the 0 to 255 system scale. Example: 40 gives 0.4 for the
            // window and (int)(255 × 0.4) = 102 for the system.
            int SysBackLightValue = (int) (255.0f * (brigth / 100f));
            getActivity().getWindow().setAttributes(lp);
            android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
        }
        // -1 marks an unset sleep time, in which case 3 is passed to Utils.setTimeout_screen_off
        // instead.
        int sleeptime = sharedPreferences.getInt("sleep_time", -1);
        if (sleeptime != -1) {
            Utils.setTimeout_screen_off(sleeptime,getContext());
        }else {
            Utils.setTimeout_screen_off(3,getContext());

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the sticky battery broadcast. It shows the level as plain text, plus a battery image
     * picked by level, or a looping fill animation while charging.
     */
    private class BatteryStatusTask extends BroadcastReceiver {

        private static final String BATTERY_LEVEL = "level";
        private static final String BATTERY_STATUS = "status";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when missing. A level of 0 still shows "0" as text but
            // matches none of the image ranges below.
            int level = intent.getIntExtra(BATTERY_LEVEL, 0);
            int status = intent.getIntExtra(BATTERY_STATUS, 0);
            tvStatus.setText(String.valueOf(level));
            Log.d("BAttery", "level " + level);
            // While charging, the plug icon replaces the numeric text.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                ivPlug.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                // Each charging broadcast builds a new animation of five frames at 400 ms each,
                // giving a 2-second loop that repeats until another broadcast replaces the
                // background.
                AnimationDrawable animation = new AnimationDrawable();
                animation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_twenty), 400);
                animation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_fourty), 400);
                animation.addFrame(ContextCompat.getDrawable(context, R.drawable.battery_view_sixty), 400);
                animation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_eiegthty), 400);
                animation.addFrame(ContextCompat.getDrawable(context, R.drawable.battery_view_full), 400);
                animation.setOneShot(false);
                frameBatteryView.setBackground(animation);
                animation.start();
            } else {
                ivPlug.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // The ranges are 1–20, 21–40, 41–60, 61–80 and 81–100. A level of 57 picks the
                // sixty image, while 0 or anything above 100 keeps the previous background.
                if(level>0&&level<21){
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_twenty);
                }
                else if(level>20&&level<41){
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_fourty);
                }
                else if(level>40&&level<61){
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_sixty);
                }
                else if(level>60&&level<81){
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_eiegthty);
                }
                else if(level>80&&level<101){
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_full);
                }
            }
        }
    }

    /**
     * Posts an ongoing status notification with the level in the title and a small icon chosen by
     * Utils.getBatteryIcon. Tapping it opens HomeActivity.
     */
    public void createNotification(Context context, int level, int status) {
        Intent notify = new Intent(context, HomeActivity.class);
        notify.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notify, 0);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setLargeIcon(icon).setContentTitle("Battery Status: " + level + "%").setOngoing(true);
        mBuilder.setSmallIcon(Utils.getBatteryIcon(level));
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            mBuilder.setContentText("Plugged");
            // The alarm fires only while charging, with "isAlert" on, and at or above "alarmlevel"
            // (default 50). Example: with alarmlevel 80, a charging level of 85 triggers it and 75
            // does not.
            if(sharedPreferences.getBoolean("isAlert",false)){
                if(level>=sharedPreferences.getInt("alarmlevel",50))
                {
                    setAlramNotification(context,level);
                }
            }
        }
        else {
            mBuilder.setContentText("Unplugged");
        }
        mBuilder.setContentIntent(pIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 1 on every call, so each call replaces the previous status notification instead
        // of adding a new one.
        mNotificationManager.notify(1, mBuilder.build());
    }
    /**
     * Posts a dismissable charge alarm asking the user to unplug. Its sound, vibration and lights
     * come from preferences.
     */
    private void setAlramNotification(Context context ,int level){
        Intent notify = new Intent(context, HomeActivity.class);
        notify.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notify, 0);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setLargeIcon(icon).setContentTitle("Battery Status:"+level+"%").setContentText("Unplugged your Device").setOngoing(false);
        Uri alarmSound = Uri.parse(sharedPreferences.getString("sounduri",""));
        // A custom sound is set only when the parsed "sounduri" differs from Uri.EMPTY. Otherwise
        // the builder keeps its defaults.
        if(!Uri.EMPTY.equals(alarmSound)){
            mBuilder.setSound(alarmSound);
        }
        if(sharedPreferences.getBoolean("isVibrate",false)){
            // The pattern alternates off and on times: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1
            // s, pause 1 s. The LED flashes red, 3 s on and 3 s off.
            mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
            mBuilder.setLights(Color.RED, 3000, 3000);
        }
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentIntent(pIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = mBuilder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the notification
        // shade is opened.
        mNotification.flags |= Notification.FLAG_INSISTENT;
        // Uses id 2, so the alarm sits alongside the status notification (id 1) without replacing
        // it.
        mNotificationManager.notify(2,mNotification);
    }
    /**
     * Selects the airplane icon to match the current setting on each airplane-mode broadcast, then
     * refreshes the brightness icon.
     */
    private class AirplanModeStatusTask extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAirplaneModeOn(context)) {
                ivAirPlane.setSelected(true);
            } else {
                ivAirPlane.setSelected(false);
            }
            checkBrigthnessLevel(context);
        }
    }

    /**
     * Static, so it needs no fragment state. A missing setting counts as 0, which means airplane
     * mode is off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Tracks the adapter state from ACTION_STATE_CHANGED and then refreshes the brightness icon.
     */
    private class BluetoothStatusTask extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 matches no case, so a missing extra changes nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // The turning-on and turning-off states match no case, so the icon keeps its last
                // settled state until ON or OFF arrives.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        //Disable
                        ivBluetooth.setSelected(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        //Enable
                        ivBluetooth.setSelected(true);
                        break;
                }
            }
            checkBrigthnessLevel(context);
        }
    }
    /**
     * Re-reads the ringer mode on each change rather than reading the broadcast's extras.
     */
    private class RingerModeStatusTask extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkSoundStatus(context);
        }
    }

    /**
     * Marks Wi-Fi or mobile as selected according to the type of the single active network. The
     * brightness icon is refreshed too.
     */
    private class NetworkStatusTask extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMan = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means no active network, and both icons are then deselected.
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            // Only the active network counts: when Wi-Fi is active, the mobile icon is deselected
            // even if mobile data is also on.
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                ivWifi.setSelected(true);
                Log.d("Network", "Wifi Connect");
            } else {
                ivWifi.setSelected(false);
                Log.d("Network", "Wifi Disconnect");

            }
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ivMobileNetwork.setSelected(true);
            } else {
                ivMobileNetwork.setSelected(false);
            }
            checkBrigthnessLevel(context);
        }
    }

    /**
     * Reflects whether the GPS provider is enabled each time the location providers change, then
     * refreshes the brightness icon.
     */
    private class GPSStatusTask extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only GPS_PROVIDER is checked, so network-based location does not affect this
                // icon.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    ivGPS.setSelected(true);
                } else {
                    ivGPS.setSelected(false);
                }
            }
            checkBrigthnessLevel(context);
        }
    }


}
