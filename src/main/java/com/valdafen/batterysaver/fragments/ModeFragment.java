/*
 * Lets the user pick one of four power modes (None, Saving, Sleep, Customized), shown as radio
 * buttons, and applies that mode to the device. The pick is recorded under the "mode" preference
 * key, together with the "is_mode_on" flag. onViewCreated restores the checked button from
 * preferences. None applies at once on click, while Saving and Sleep go through a confirmation
 * dialog into performModeControlTask. Customized opens CustomizedActivity, and its OK result leads
 * to performCustomizedModeControlTask, which reads the stored customized settings. Each handler
 * that changes the mode sets all four buttons itself, leaving exactly one checked.
 */
package com.valdafen.batterysaver.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.CustomizedActivity;
import com.valdafen.batterysaver.utils.Utils;

public class ModeFragment extends Fragment {
    /**
     * The request code for the customized mode setting
     */
    public final static int REQ_CUSTOMIZED_MODE = 7;
    private static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 105;
    @BindView(R.id.rbSavingMode)
    RadioButton rbSavingMode;
    @BindView(R.id.rbSleepMode)
    RadioButton rbSleepMode;
    @BindView(R.id.rbCustomizedMode)
    RadioButton rbCustomizedMode;
    @BindView(R.id.rbNoneMode)
    RadioButton rbNoneMode;
    /**
     * Default preferences shared by every handler; it is assigned in onViewCreated, so the click
     * handlers and onActivityResult depend on the view having been created first.
     */
    SharedPreferences sharedPreferences;

    public static ModeFragment newInstance() {
        return new ModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the preference branches below because they check and uncheck the
        // bound radio buttons.
        ButterKnife.bind(this, view);
        // The application context gives the app-wide default preference store, the same store
        // performCustomizedModeControlTask reads its keys from.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // An empty or missing "mode" is normalised to the None string and saved, and each known
        // value is written back unchanged. A stored value matching none of the four strings checks
        // no button and writes nothing.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Init the UI according to the stored mode
        if (sharedPreferences.getString("mode", "").isEmpty() || sharedPreferences.getString("mode", "").equals(getString(R.string.none_mode))) {
            // no mode stored yet or "None" mode: select "None"
            rbNoneMode.setChecked(true);
            rbSleepMode.setChecked(false);
            rbCustomizedMode.setChecked(false);
            rbSavingMode.setChecked(false);
            editor.putString("mode", getString(R.string.none_mode));
            editor.apply();
        } else {
            if (sharedPreferences.getString("mode", "").equals(getString(R.string.sleep_mode))) {
                rbSavingMode.setChecked(false);
                rbSleepMode.setChecked(true);
                rbCustomizedMode.setChecked(false);
                rbNoneMode.setChecked(false);
                editor.putString("mode", getString(R.string.sleep_mode));
                editor.apply();
            } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.customized_mode))) {
                rbSavingMode.setChecked(false);
                rbSleepMode.setChecked(false);
                rbCustomizedMode.setChecked(true);
                rbNoneMode.setChecked(false);
                editor.putString("mode", getString(R.string.customized_mode));
                editor.apply();
            } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.saving_mode))) {
                rbSavingMode.setChecked(true);
                rbSleepMode.setChecked(false);
                rbCustomizedMode.setChecked(false);
                rbNoneMode.setChecked(false);
                editor.putString("mode", getString(R.string.saving_mode));
                editor.apply();
            }
        }
    }


    /**
     * Receive the information changed on customized mode setting of CustomizedActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from CustomizedActivity switches to Customized; a cancelled
        // return leaves the previous mode and its device settings untouched.
        if (requestCode == REQ_CUSTOMIZED_MODE && resultCode == Activity.RESULT_OK) {
            rbCustomizedMode.setChecked(true);
            rbSavingMode.setChecked(false);
            rbSleepMode.setChecked(false);
            rbNoneMode.setChecked(false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mode", getString(R.string.customized_mode));
            editor.putBoolean("is_mode_on", true);
            editor.apply();
            // Runs after the preferences are applied; it reads the customized keys such as
            // "is_wifi_on" and "brigthness", not "mode".
            performCustomizedModeControlTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.linearNoneMode)
    protected void onLinearNoneModeClick() {
        // None turns "is_mode_on" off and restores the normal ringer and full brightness, but
        // leaves Wi-Fi, Bluetooth and the screen timeout as the previous mode set them.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mode", getString(R.string.none_mode));
        editor.putBoolean("is_mode_on", false);
        editor.apply();
        this.rbSavingMode.setChecked(false);
        this.rbSleepMode.setChecked(false);
        this.rbCustomizedMode.setChecked(false);
        this.rbNoneMode.setChecked(true);
        // enable sound
        AudioManager audio_mngr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // enable backlight screen
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 1.0f is the top of the window override range and matches the system value 255 written
        // below. The window value affects only this activity's window, while the system setting
        // applies to the whole device.
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);
        int SysBackLightValue = 255;// from 0 - 255
        android.provider.Settings.System.putInt(
                getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                SysBackLightValue);
    }

    @OnClick(R.id.linearSavingMode)
    protected void onlinearSavingModeClick() {
        // Saving is not stored here; the dialog's OK button does that, so dismissing the dialog
        // keeps the old mode.
        this.showModeDialog(getString(R.string.saving_mode));
    }

    @OnClick(R.id.linearSleepMode)
    protected void onlinearSleepModeClick() {
        this.showModeDialog(getString(R.string.sleep_mode));
    }

    @OnClick(R.id.linearCustomizedMode)
    protected void onlinearCustomizedModeClick() {
        // Customized settings are edited in CustomizedActivity, and REQ_CUSTOMIZED_MODE ties its
        // result back to onActivityResult.
        Intent intent = new Intent(getActivity(), CustomizedActivity.class);
        startActivityForResult(intent, REQ_CUSTOMIZED_MODE);
    }

    /**
     * Show mode dialog when users select either Saving or Sleep
     *
     * @param mode - possible values : the saving_mode or sleep_mode string
     */
    private void showModeDialog(final String mode) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the back key or a touch outside cannot close it; only btnOk or
        // btnDismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mode_popup_layout);

        TextView tvModeTitle = dialog.findViewById(R.id.tvModeTitle);
        TextView tvSoundMode = dialog.findViewById(R.id.tvSoundMode);
        TextView tvScreenBrigthnessStatus = dialog
                .findViewById(R.id.tvScreenBrigthnessStatus);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnDismiss = dialog.findViewById(R.id.btnDismiss);

        if (mode.equals(getString(R.string.saving_mode))) {
            tvModeTitle.setText(getString(R.string.saving_mode));
            tvSoundMode.setText(getString(R.string.vibration));
            // The percentages shown match the window brightness performModeControlTask sets: 0.25
            // for Saving and 0.10 for Sleep.
            tvScreenBrigthnessStatus.setText("25%");
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            tvModeTitle.setText(getString(R.string.sleep_mode));
            tvSoundMode.setText(getString(R.string.mute));
            tvScreenBrigthnessStatus.setText("10%");
        }

        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Buttons and preferences are updated before performModeControlTask, so the stored
                // mode already reflects the choice when the device settings are applied.
                if (mode.equals(getString(R.string.saving_mode))) {
                    rbSavingMode.setChecked(true);
                    rbSleepMode.setChecked(false);
                    rbCustomizedMode.setChecked(false);
                    rbNoneMode.setChecked(false);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mode", getString(R.string.saving_mode));
                    editor.putBoolean("is_mode_on", true);
                    editor.apply();

                } else if (mode.equals(getString(R.string.sleep_mode))) {
                    rbSleepMode.setChecked(true);
                    rbSavingMode.setChecked(false);
                    rbCustomizedMode.setChecked(false);
                    rbNoneMode.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mode", getString(R.string.sleep_mode));
                    editor.putBoolean("is_mode_on", true);
                    editor.apply();
                }
                performModeControlTask(mode);
                dialog.dismiss();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Perform operation of either mode saving or mode sleep. The duration is
     * fixed
     *
     * @param mode - possible values : the saving_mode or sleep_mode string
     */
    private void performModeControlTask(String mode) {
        // wifi
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Both Saving and Sleep switch Wi-Fi off without checking its current state. Bluetooth is
        // disabled only when an adapter exists and is on, because getDefaultAdapter returns null
        // on devices without Bluetooth.
        wifi.setWifiEnabled(false);

        // bluetooth control
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }

        // sound
        AudioManager audio_mngr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mode.equals(getString(R.string.saving_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        // screen backlight
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Worked numbers: Saving gives (int)(0.25 * 255) = (int)63.75 = 63, and Sleep gives
        // (int)25.5 = 25; the cast truncates rather than rounds.
        int SysBackLightValue = 0;// from 0 - 255
        if (mode.equals(getString(R.string.saving_mode))) {
            lp.screenBrightness = 0.25f;
            // convert from % to 0 - 255 value
            SysBackLightValue = (int) (0.25f * 255);
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            lp.screenBrightness = 0.10f;
            // convert from % to 0 - 255 value
            SysBackLightValue = (int) (0.10f * 255);
        }
        window.setAttributes(lp);
        // The system brightness is written after the window attributes. Then the screen-off
        // timeout is set with 2 for both modes, whereas the customized path uses the stored
        // "sleep_time" or 3.
        android.provider.Settings.System.putInt(
                getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                SysBackLightValue);

        // set sleep screen
        Utils.setTimeout_screen_off(2, getContext());
    }

    /**
     * Perform operation of customized model
     */
    private void performCustomizedModeControlTask() {
        // wifi
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Unlike the fixed modes, Wi-Fi and Bluetooth are driven both ways from "is_wifi_on" and
        // "is_bluetooth_on", each defaulting to off when the key was never stored. Bluetooth is
        // enabled or disabled regardless of its current state.
        if (sharedPreferences.getBoolean("is_wifi_on", false)) {
            wifi.setWifiEnabled(true);
        } else {
            wifi.setWifiEnabled(false);
        }

        // bluetooth control
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (sharedPreferences.getBoolean("is_bluetooth_on", false)) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }

        // sound
        AudioManager audio_mngr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // An empty or missing "sound_mode" falls back to vibrate, and an unrecognised value leaves
        // the ringer unchanged.
        if (sharedPreferences.getString("sound_mode", "").isEmpty() || sharedPreferences.getString("sound_mode", "").equals(getString(R.string.vibration))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.mute))) {
            // mute
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.sound))) {
            // according to user settings, we perform ringer mode
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        // screen backlight
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // the brightness of screen in percent, 0 means not set
        int brigth = sharedPreferences.getInt("brigthness", 0);
        // A value of 0, or no stored key, skips both the window and the system brightness.
        // Example: 40 gives a window value of 0.4 and a system value of (int)(255 * 0.4) = 102.
        if (brigth != 0) {
            lp.screenBrightness = (float) brigth / 100;
            // convert from % to 0 - 255 value
            int SysBackLightValue = (int) (255 * ((float) brigth / 100));// from 0 - 255
            window.setAttributes(lp);
            android.provider.Settings.System.putInt(
                    getActivity().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    SysBackLightValue);
        }

        // the last duration set by the user
        int sleeptime = sharedPreferences.getInt("sleep_time", -1);
        // -1 marks a "sleep_time" that was never stored, in which case 3 is passed instead.
        if (sleeptime != -1) {
            // previous setting of sleep screen
            Utils.setTimeout_screen_off(sleeptime, getContext());
        } else {
            // default timeout
            Utils.setTimeout_screen_off(3, getContext());
        }
    }

}
