/*
 * Lets the user pick a phone-wide power profile: none, saving, sleep or customized. The choice is
 * stored under the "mode" key in the default shared preferences and shown by making one of four
 * indicator images visible. Saving and sleep are confirmed in a popup dialog and then applied
 * directly by turning off Wi-Fi and Bluetooth and changing the ringer, brightness and screen
 * timeout. Customized is applied only after the customization screen returns RESULT_OK, using the
 * Wi-Fi, Bluetooth, sound, brightness and sleep-time values kept in preferences. On Android 6.0
 * and later, applying a mode first needs permission to write system settings and notification
 * policy access; without them the user is sent to the matching settings screen and nothing is
 * applied.
 */
package com.valdafen.batterysaver.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.utils.Utils;

public class ModeActivity extends AppCompatActivity {
    /**
     * Request code for the customization screen; its RESULT_OK makes the customized mode the
     * active one.
     */
    public static final int REQ_CUSTOMIZED_MODE = 7;
    private static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 105;
    /**
     * Request code for the mode details screen; its RESULT_OK only refreshes the indicator images
     * from the stored "mode" value.
     */
    private static final int REQ_MODE_DETAILS = 1;
    @BindView(R.id.rbCustomizedMode)
    RadioButton rbCustomizedMode;

    @BindView(R.id.rbSleepMode)
    RadioButton rbSleepMode;

    @BindView(R.id.rbSavingMode)
    RadioButton rbSavingMode;

    @BindView(R.id.rbNoneMode)
    RadioButton rbNoneMode;

    @BindView(R.id.frameNoneMode)
    RelativeLayout frameNoneMode;

    @BindView(R.id.frameSavingMode)
    RelativeLayout frameSavingMode;

    @BindView(R.id.frameSleepMode)
    RelativeLayout frameSleepMode;

    @BindView(R.id.frameCusMode)
    RelativeLayout frameCusMode;

    @BindView(R.id.ivNone)
    ImageView ivNone;

    @BindView(R.id.ivSaving)
    ImageView ivSaving;

    @BindView(R.id.ivSleep)
    ImageView ivSleep;

    @BindView(R.id.ivCus)
    ImageView ivCus;


    /**
     * Set in onCreate and used as the Context for dialogs, intents and the screen-timeout helper.
     */
    private ModeActivity context;

    /**
     * Assigned in generalTask, which runs from onCreate, so every click and result handler can
     * assume it is non-null.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        // Binding must come before generalTask, because generalTask changes the visibility of the
        // bound indicator images.
        ButterKnife.bind(this);
        context = this;
        generalTask();
    }

    /**
     * Sets up the toolbar with a back arrow, then shows the indicator for the stored mode.
     */
    private void generalTask() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Extra Battery");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing or empty "mode" counts as none and is written back as none_mode, so later
        // reads find an explicit value. A stored value that matches none of the four mode strings
        // changes no indicator and is left as it is.
        if (sharedPreferences.getString("mode", "").isEmpty() || sharedPreferences.getString("mode", "").equals(getString(R.string.none_mode))) {
            ivNone.setVisibility(View.VISIBLE);
            ivCus.setVisibility(View.GONE);
            ivSaving.setVisibility(View.GONE);
            ivSleep.setVisibility(View.GONE);

            // The other branches rewrite the value they just read, so only this branch changes
            // what is stored.
            editor.putString("mode", getString(R.string.none_mode));
            editor.apply();
        } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.sleep_mode))) {
            ivNone.setVisibility(View.GONE);
            ivCus.setVisibility(View.GONE);
            ivSaving.setVisibility(View.GONE);
            ivSleep.setVisibility(View.VISIBLE);

            editor.putString("mode", getString(R.string.sleep_mode));
            editor.apply();
        } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.saving_mode))) {
            ivNone.setVisibility(View.GONE);
            ivCus.setVisibility(View.GONE);
            ivSaving.setVisibility(View.VISIBLE);
            ivSleep.setVisibility(View.GONE);

            editor.putString("mode", getString(R.string.saving_mode));
            editor.apply();
        } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.customized_mode))) {
            ivNone.setVisibility(View.GONE);
            ivCus.setVisibility(View.VISIBLE);
            ivSaving.setVisibility(View.GONE);
            ivSleep.setVisibility(View.GONE);

            editor.putString("mode", getString(R.string.customized_mode));
            editor.apply();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through to the super call at the end.
        if (requestCode == REQ_CUSTOMIZED_MODE) {
            if (resultCode == Activity.RESULT_OK) {
                // All four radio buttons are set explicitly, so only the customized one stays
                // checked.
                rbCustomizedMode.setChecked(true);
                rbSavingMode.setChecked(false);
                rbSleepMode.setChecked(false);
                rbNoneMode.setChecked(false);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mode", getString(R.string.customized_mode));
                // "is_mode_on" is true for saving, sleep and customized, and false only when none
                // is chosen.
                editor.putBoolean("is_mode_on", true);
                editor.apply();

                ivNone.setVisibility(View.GONE);
                ivCus.setVisibility(View.VISIBLE);
                ivSaving.setVisibility(View.GONE);
                ivSleep.setVisibility(View.GONE);

                // Applies the stored customized settings to the device; it runs after the
                // preferences are written.
                performCustomizedModeControlTask();
            }
        } else if (requestCode == REQ_MODE_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                // Refreshes the indicators from the stored "mode", which may have changed while
                // the details screen was open. Only the images are updated here, not the radio
                // buttons or the stored value.
                if (sharedPreferences.getString("mode", "").isEmpty() || sharedPreferences.getString("mode", "").equals(getString(R.string.none_mode))) {
                    ivNone.setVisibility(View.VISIBLE);
                    ivCus.setVisibility(View.GONE);
                    ivSaving.setVisibility(View.GONE);
                    ivSleep.setVisibility(View.GONE);
                } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.sleep_mode))) {
                    ivNone.setVisibility(View.GONE);
                    ivCus.setVisibility(View.GONE);
                    ivSaving.setVisibility(View.GONE);
                    ivSleep.setVisibility(View.VISIBLE);
                } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.saving_mode))) {
                    ivNone.setVisibility(View.GONE);
                    ivCus.setVisibility(View.GONE);
                    ivSaving.setVisibility(View.VISIBLE);
                    ivSleep.setVisibility(View.GONE);
                } else if (sharedPreferences.getString("mode", "").equals(getString(R.string.customized_mode))) {
                    ivNone.setVisibility(View.GONE);
                    ivCus.setVisibility(View.VISIBLE);
                    ivSaving.setVisibility(View.GONE);
                    ivSleep.setVisibility(View.GONE);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True below Android 6.0, where no runtime grant exists for writing system settings; otherwise
     * the result of Settings.System.canWrite.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
            Log.d("TAG", "Can Write Settings: " + retVal);
        }
        return retVal;
    }

    /**
     * True below Android 6.0; otherwise true only when the app has been granted notification
     * policy (Do Not Disturb) access.
     */
    private boolean checkNotificationPolicy() {
        boolean retValue = true;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return retValue;
        else if (notificationManager.isNotificationPolicyAccessGranted())
            return retValue;
        else
            return false;
    }

    /**
     * Shows a non-cancelable dialog whose OK button calls ActivityCompat.requestPermissions for
     * WRITE_SETTINGS, passing the caller's request code.
     */
    public void showRequestDialog(String title, String msg, final int requestcode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ModeActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS}, requestcode);
                    }
                });
        builder.create().show();

    }

    @OnClick(R.id.linearSavingMode)
    protected void onlinearSavingModeClick() {
        // Saving and sleep go through a confirmation popup rather than the customization screen.
        showModeDialog(getString(R.string.saving_mode));
    }

    @OnClick(R.id.linearSleepMode)
    protected void onlinearSleepModeClick() {
        showModeDialog(getString(R.string.sleep_mode));
    }

    @OnClick(R.id.linearCustomizedMode)
    protected void onlinearCustomizedModeClick() {
        // Customized mode is confirmed and applied in onActivityResult when this screen returns
        // RESULT_OK.
        startActivityForResult(new Intent(context, CustomizedActivity.class), REQ_CUSTOMIZED_MODE);
    }

    /**
     * Switches back to no mode: on Android 6.0 and later this happens only when both checks pass,
     * otherwise the user is sent to grant the missing access and must tap again.
     */
    @OnClick(R.id.frameNoneMode)
    protected void frameNoneModeClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSystemWritePermission()) {
                // The ringer change below depends on this check, because changing the ringer mode
                // can require notification policy access on Android 6.0 and later.
                if (checkNotificationPolicy()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mode", getString(R.string.none_mode));
                    editor.putBoolean("is_mode_on", false);
                    editor.apply();

                    ivNone.setVisibility(View.VISIBLE);
                    ivCus.setVisibility(View.GONE);
                    ivSaving.setVisibility(View.GONE);
                    ivSleep.setVisibility(View.GONE);

                    // Revert to the normal ringer and full brightness
                    AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 100 / 100.0f is 1.0f, full brightness for this window; the system setting
                    // gets 255 * 100 / 100.0f = 255, its top value.
                    lp.screenBrightness = 100 / 100.0f;
                    window.setAttributes(lp);
                    int SysBackLightValue = (int) (255 * (100) / 100.0f);
                    android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);

                } else {
                    // Opening the settings screen can fail, so an exception is only printed and
                    // the stored mode stays unchanged.
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package URI opens the write-settings screen for this app.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Below Android 6.0 neither check is made, and the same preference, indicator, ringer
            // and brightness steps run directly.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mode", getString(R.string.none_mode));
            editor.putBoolean("is_mode_on", false);
            editor.apply();

            ivNone.setVisibility(View.VISIBLE);
            ivCus.setVisibility(View.GONE);
            ivSaving.setVisibility(View.GONE);
            ivSleep.setVisibility(View.GONE);

            // Revert to the normal ringer and full brightness
            AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = 100 / 100.0f;
            window.setAttributes(lp);
            int SysBackLightValue = (int) (255 * (100) / 100.0f);

            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
        }
    }

    @OnClick(R.id.frameSavingMode)
    protected void frameSavingModeClick() {
        // Opens the details screen with the mode name and its description; its result is handled
        // under REQ_MODE_DETAILS.
        Intent intent = new Intent(this, ModeDetailsActivity.class);
        intent.putExtra("type", getString(R.string.saving_mode));
        intent.putExtra("type_details", getString(R.string.saving_details));
        startActivityForResult(intent, REQ_MODE_DETAILS);
    }

    @OnClick(R.id.frameSleepMode)
    protected void frameSleepModeClick() {
        Intent intent = new Intent(this, ModeDetailsActivity.class);
        intent.putExtra("type", getString(R.string.sleep_mode));
        intent.putExtra("type_details", getString(R.string.sleep_details));
        startActivityForResult(intent, REQ_MODE_DETAILS);
    }

    @OnClick(R.id.frameCusMode)
    protected void frameCusModeClick() {
        Intent intent = new Intent(this, ModeDetailsActivity.class);
        intent.putExtra("type", getString(R.string.customized_mode));
        intent.putExtra("type_details", getString(R.string.customize_details));
        startActivityForResult(intent, REQ_MODE_DETAILS);
    }

    /**
     * Builds a popup that lists the ringer and brightness settings of saving or sleep mode, and
     * applies that mode when OK is pressed.
     */
    private void showModeDialog(final String mode) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the popup closes only through OK or Dismiss.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mode_popup_layout);

        TextView tvModeTitle = dialog.findViewById(R.id.tvModeTitle);
        TextView tvSoundMode = dialog.findViewById(R.id.tvSoundMode);
        TextView tvScreenBrigthnessStatus = dialog.findViewById(R.id.tvScreenBrigthnessStatus);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnDismiss = dialog.findViewById(R.id.btnDismiss);

        // Only saving and sleep fill in the texts; both callers pass one of these two strings.
        if (mode.equals(getString(R.string.saving_mode))) {
            tvModeTitle.setText(getString(R.string.saving_mode));
            tvSoundMode.setText(getString(R.string.vibration));
            // These labels match the values set in performModeControlTask: 25% for saving and 10%
            // for sleep.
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

                // Write-settings access is checked before notification policy access; whichever is
                // missing opens its settings screen and closes the popup without applying the
                // mode, so the user must open the popup again after granting it.
                if (!checkSystemWritePermission()) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                } else if (!checkNotificationPolicy()) {
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else {
                    // Stores the mode and updates the radio buttons and indicators before
                    // performModeControlTask changes the device.
                    if (mode.equals(getString(R.string.saving_mode))) {
                        rbSavingMode.setChecked(true);
                        rbSleepMode.setChecked(false);
                        rbCustomizedMode.setChecked(false);
                        rbNoneMode.setChecked(false);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mode", getString(R.string.saving_mode));
                        editor.putBoolean("is_mode_on", true);
                        editor.apply();

                        ivNone.setVisibility(View.GONE);
                        ivCus.setVisibility(View.GONE);
                        ivSaving.setVisibility(View.VISIBLE);
                        ivSleep.setVisibility(View.GONE);
                    } else if (mode.equals(getString(R.string.sleep_mode))) {
                        rbSleepMode.setChecked(true);
                        rbSavingMode.setChecked(false);
                        rbCustomizedMode.setChecked(false);
                        rbNoneMode.setChecked(false);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mode", getString(R.string.sleep_mode));
                        editor.putBoolean("is_mode_on", true);
                        editor.apply();

                        ivNone.setVisibility(View.GONE);
                        ivCus.setVisibility(View.GONE);
                        ivSaving.setVisibility(View.GONE);
                        ivSleep.setVisibility(View.VISIBLE);
                    }

                    performModeControlTask(mode);
                    dialog.dismiss();
                }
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
     * Turns off Wi-Fi and Bluetooth, then sets the ringer, brightness and screen timeout for
     * saving or sleep mode.
     */
    private void performModeControlTask(String mode) {
        //Turn Off Wi-Fi and Bluetooth
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off on every call, whatever its current state.
        wifi.setWifiEnabled(false);

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so the adapter is disabled
        // only when it exists and is on.
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }

        //Set Sound
        AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Saving sets vibrate and sleep sets silent; showModeDialog calls this only after the
        // notification policy check has passed.
        if (mode.equals(getString(R.string.saving_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        //Screen Brightness

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Starts at 0 and is set only for saving or sleep, the two modes the callers pass.
        int SysBackLightValue = 0;
        if (mode.equals(getString(R.string.saving_mode))) {
            lp.screenBrightness = 25 / 100.0f;
            // The window gets 0.25f. The system value is 255 * 25 / 100.0f = 63.75, and the int
            // cast truncates it to 63.
            SysBackLightValue = (int) (255 * (25) / 100.0f);
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            lp.screenBrightness = 10 / 100.0f;
            // The window gets 0.10f; 255 * 10 / 100.0f = 25.5 is truncated to 25.
            SysBackLightValue = (int) (255 * (10) / 100.0f);
        }
        // The window attribute changes this screen's brightness at once, and the Settings write
        // changes the system brightness.
        window.setAttributes(lp);
        android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);

        // Both saving and sleep pass 2 to the shared screen-timeout helper.
        Utils.setTimeout_screen_off(2, context);

    }

    /**
     * Applies the customized settings read from preferences: Wi-Fi, Bluetooth, ringer, brightness
     * and screen timeout.
     */
    private void performCustomizedModeControlTask() {
        //Set Wi-Fi and Bluetooth
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing "is_wifi_on" counts as false, so Wi-Fi is turned off.
        if (sharedPreferences.getBoolean("is_wifi_on", false)) {

            wifi.setWifiEnabled(true);
        } else {
            wifi.setWifiEnabled(false);
        }


        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // A missing "is_bluetooth_on" also means off; unlike performModeControlTask, the
            // adapter's current state is not checked first.
            if (sharedPreferences.getBoolean("is_bluetooth_on", false)) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }

        //Set Sound
        AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // An empty or missing "sound_mode" counts as normal ringing. A value that matches none of
        // the three strings leaves the ringer unchanged.
        if (sharedPreferences.getString("sound_mode", "").isEmpty() || sharedPreferences.getString("sound_mode", "").equals(getString(R.string.sound))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.mute))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.vibration))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }

        //Screen Brightness
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int brigth = sharedPreferences.getInt("brigthness", 0);
        // 0, the default for a missing "brigthness", leaves both window and system brightness
        // unchanged.
        if (brigth != 0) {
            lp.screenBrightness = brigth / 100.0f;
            // The value is read as a percentage. For example, 50 gives 0.5f for the window and
            // (int) (255 * 0.5f) = 127 for the system setting.
            int SysBackLightValue = (int) (255 * (brigth / 100.0f));
            window.setAttributes(lp);
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
        }

        // -1 marks a missing "sleep_time"; in that case 3 is passed to the timeout helper.
        int sleeptime = sharedPreferences.getInt("sleep_time", -1);
        if (sleeptime != -1) {
            Utils.setTimeout_screen_off(sleeptime, context);
        } else {
            Utils.setTimeout_screen_off(3, context);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The toolbar's back arrow, enabled in generalTask, acts like the system back button.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
