/*
 * Shows one battery mode, chosen by the type extra, and applies it when the mode label is tapped.
 * Saving and sleep modes pass the same permission gate, are recorded in default shared
 * preferences, and are applied by performModeControlTask. That method changes radios, ringer mode,
 * brightness and screen timeout, then plays a frame animation whose stop listener returns
 * RESULT_OK and finishes. The customized mode instead opens CustomizedActivity, and when that
 * returns OK, applies the values saved in preferences and plays its own animation. Back and the
 * home arrow also return RESULT_OK.
 */
package com.valdafen.batterysaver.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.utils.Utils;
import com.valdafen.batterysaver.views.FasterAnimationsContainer;

public class ModeDetailsActivity extends AppCompatActivity {

    /**
     * Request code tying the CustomizedActivity launch in tvModeClick to its result in
     * onActivityResult.
     */
    public static final int REQ_CUSTOMIZED_MODE = 7;
    /**
     * Intent extra key for the mode. Its value must equal one of the mode string resources to
     * select a label, a background and an action.
     */
    public static final String TYPE = "type";
    String type = "";
    /**
     * Intent extra key for the details text, which is shown exactly as given.
     */
    public static final String TYPE_DETAILS = "type_details";
    String typeDetails = "";
    /**
     * Default preferences: written when a mode is applied and read back for the customized
     * settings.
     */
    SharedPreferences sharedPreferences;

    @BindView(R.id.tvMode)
    TextView tvMode;

    @BindView(R.id.tvModeDetails)
    TextView tvModeDetails;
    /**
     * Null until an animation starts. It is kept so onDestroy can stop one that is still running.
     */
    FasterAnimationsContainer mFasterAnimationsContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_details);
        ButterKnife.bind(this);
        // Uses the application context, so the same default preferences are reached as elsewhere
        // in the app.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Extra Battery");
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // Without extras there is no mode to show, so the activity closes at once and type and
        // typeDetails stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            type = bundle.getString(TYPE, "");
            typeDetails = bundle.getString(TYPE_DETAILS, "");
            // Sleep mode shows a longer label from its own resource. Every other type shows the
            // type string itself.
            if (type.equals(getString(R.string.sleep_mode))) {
                tvMode.setText(getString(R.string.sleep_mode_details));
            } else {
                tvMode.setText(type);
            }
            tvModeDetails.setText(typeDetails);
           // Background per mode. Any other type, for example an empty one, keeps the layout's
           // default background.
           if(type.equals(getString(R.string.customized_mode))){
                tvMode.setBackground(ContextCompat.getDrawable(this,R.drawable.red));
            }else if(type.equals(getString(R.string.saving_mode))){
                tvMode.setBackground(ContextCompat.getDrawable(this,R.drawable.org));
            }else if(type.equals(getString(R.string.sleep_mode))){
                tvMode.setBackground(ContextCompat.getDrawable(this,R.drawable.yellow));
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an animation that is still running when the activity goes away.
        if (mFasterAnimationsContainer != null) {
            mFasterAnimationsContainer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads 99 drawables by name with %02d padding, so frame 0 becomes org_01 and frame 98 becomes
     * org_99. It passes them to a container tied to tvMode and starts it.
     */
    private void playSavingModeAnimation() {
        // Blocks further taps on the label, so the mode cannot be applied again while the
        // animation runs.
        tvMode.setClickable(false);
        int[] frameIds = new int[99];
        Resources resources = getResources();
        int lastFrame = frameIds.length - 1;
        for (int frame = 0; frame <= lastFrame; frame++) {

            String name = "org" + "_" + String.format("%02d", frame + 1);
            // getIdentifier returns 0 when no drawable has that name, and that 0 is stored as is.
            int frameId = resources.getIdentifier(name, "drawable", this.getPackageName());
            frameIds[frame] = frameId;
        }

        mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(tvMode);
        mFasterAnimationsContainer.addAllFrames(frameIds, 50);
        mFasterAnimationsContainer.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {
            @Override
            public void onAnimationFrameChanged(int index) {
                // Stopping at the last index makes the sequence play once. The -1 check skips the
                // comparison whenever getFrameCount returns -1.
                if (mFasterAnimationsContainer.getFrameCount() != -1 && index == mFasterAnimationsContainer.getFrameCount() - 1) {
                    mFasterAnimationsContainer.stop();
                }
            }
        });
        // Finishing here ends the activity after the mode is applied and returns RESULT_OK to the
        // caller.
        mFasterAnimationsContainer.setOnAnimationStoppedListener(new FasterAnimationsContainer.OnAnimationStoppedListener() {
            @Override
            public void onAnimationStopped() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mFasterAnimationsContainer.start();
    }

    /**
     * Same flow as playSavingModeAnimation, using frames yel_01 to yel_99.
     */
    private void playSleepModeAnimation() {
        tvMode.setClickable(false);
        int[] frameIds = new int[99];
        Resources resources = getResources();
        int lastFrame = frameIds.length - 1;
        for (int frame = 0; frame <= lastFrame; frame++) {

            String name = "yel" + "_" + String.format("%02d", frame + 1);
            int frameId = resources.getIdentifier(name, "drawable", this.getPackageName());
            frameIds[frame] = frameId;
        }

        mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(tvMode);
        mFasterAnimationsContainer.addAllFrames(frameIds, 50);
        mFasterAnimationsContainer.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {
            @Override
            public void onAnimationFrameChanged(int index) {
                if (mFasterAnimationsContainer.getFrameCount() != -1 && index == mFasterAnimationsContainer.getFrameCount() - 1) {
                    mFasterAnimationsContainer.stop();
                }
            }
        });
        mFasterAnimationsContainer.setOnAnimationStoppedListener(new FasterAnimationsContainer.OnAnimationStoppedListener() {
            @Override
            public void onAnimationStopped() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mFasterAnimationsContainer.start();
    }
    /**
     * Same flow, using frames red_01 to red_99. It runs after the customized settings are applied.
     */
    private void playCusModeAnimation() {
        tvMode.setClickable(false);
        int[] frameIds = new int[99];
        Resources resources = getResources();
        int lastFrame = frameIds.length - 1;
        for (int frame = 0; frame <= lastFrame; frame++) {

            String name = "red" + "_" + String.format("%02d", frame + 1);
            int frameId = resources.getIdentifier(name, "drawable", this.getPackageName());
            frameIds[frame] = frameId;
        }

        mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(tvMode);
        mFasterAnimationsContainer.addAllFrames(frameIds, 50);
        mFasterAnimationsContainer.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {
            @Override
            public void onAnimationFrameChanged(int index) {
                if (mFasterAnimationsContainer.getFrameCount() != -1 && index == mFasterAnimationsContainer.getFrameCount() - 1) {
                    mFasterAnimationsContainer.stop();
                }
            }
        });
        mFasterAnimationsContainer.setOnAnimationStoppedListener(new FasterAnimationsContainer.OnAnimationStoppedListener() {
            @Override
            public void onAnimationStopped() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mFasterAnimationsContainer.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, so the caller gets RESULT_OK even when the user leaves
        // without applying a mode.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Customized mode defers to CustomizedActivity. Other modes are applied here, and on M and
     * above only once both write-settings and notification-policy access are granted.
     */
    @OnClick(R.id.tvMode)
    protected void tvModeClick() {
        if (type.equals(getString(R.string.customized_mode))) {
            Intent iCustomized = new Intent(this, CustomizedActivity.class);
            startActivityForResult(iCustomized, REQ_CUSTOMIZED_MODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When write access is missing, this app's settings page opens and the method
                // returns without applying anything. The user must tap again after granting it.
                if (!checkSystemWritePermission()) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {

                    // Checked only once write access is held, so at most one settings screen opens
                    // per tap.
                    if (!checkNotificationPolicy()) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                }
            }

            // Only saving and sleep modes are recorded as the active mode. performModeControlTask
            // still runs for any other type.
            if (type.equals(getString(R.string.saving_mode))) {
                // apply writes to disk in the background, but the new values are readable from
                // sharedPreferences right away.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mode", getString(R.string.saving_mode));
                editor.putBoolean("is_mode_on", true);
                editor.apply();
            } else if (type.equals(getString(R.string.sleep_mode))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mode", getString(R.string.sleep_mode));
                editor.putBoolean("is_mode_on", true);
                editor.apply();
            }
            performModeControlTask(type);
        }
    }

    /**
     * Confirmation dialog listing a mode's sound and brightness. It cannot be cancelled, so only
     * OK or Dismiss closes it.
     */
    private void showModeDialog(final String mode) {
        final Dialog dialog = new Dialog(ModeDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mode_popup_layout);
        TextView tvModeTitle = dialog.findViewById(R.id.tvModeTitle);
        TextView tvSoundMode = dialog.findViewById(R.id.tvSoundMode);
        TextView tvScreenBrigthnessStatus = dialog.findViewById(R.id.tvScreenBrigthnessStatus);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnDismiss = dialog.findViewById(R.id.btnDismiss);
        if (mode.equals(getString(R.string.saving_mode))) {
            tvModeTitle.setText(getString(R.string.saving_mode));
            tvSoundMode.setText(getString(R.string.vibration));
            // These texts match the 0.25 and 0.10 window brightness set in performModeControlTask.
            tvScreenBrigthnessStatus.setText("25%");
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            tvModeTitle.setText(getString(R.string.sleep_mode));
            tvSoundMode.setText(getString(R.string.mute));
            tvScreenBrigthnessStatus.setText("10%");
        }
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK repeats tvModeClick's permission gate and closes the dialog whenever it
                // redirects to a settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!checkSystemWritePermission()) {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        return;
                    } else {

                        if (!checkNotificationPolicy()) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                            return;
                        }
                    }
                }

                if (mode.equals(getString(R.string.saving_mode))) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mode", getString(R.string.saving_mode));
                    editor.putBoolean("is_mode_on", true);
                    editor.apply();
                } else if (mode.equals(getString(R.string.sleep_mode))) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mode", getString(R.string.sleep_mode));
                    editor.putBoolean("is_mode_on", true);
                    editor.apply();
                }

                // The mode is recorded before it is applied, so preferences already name it while
                // the animation runs.
                performModeControlTask(mode);

                dialog.dismiss();
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Applies saving or sleep mode. Wi-Fi goes off, Bluetooth goes off if it is on, and the ringer
     * switches to vibrate or silent. It then sets window and system brightness and the screen
     * timeout, and last starts the mode's animation, which finishes the activity.
     */
    private void performModeControlTask(String mode) {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The null check skips Wi-Fi when the service is unavailable.
        if (wifi != null) {
            wifi.setWifiEnabled(false);
        }

        // getDefaultAdapter returns null on a device without Bluetooth, so that case is skipped.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }


        AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio_mngr != null) {
            // A mode other than these two leaves the ringer unchanged.
            if (mode.equals(getString(R.string.saving_mode))) {
                audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (mode.equals(getString(R.string.sleep_mode))) {
                audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }

        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The system value uses a 0 to 255 scale: 0.25 × 255 = 63.75 gives 63, and 0.10 × 255 =
        // 25.5 gives 25. A mode other than these two keeps the window value as read and writes 0.
        int SysBackLightValue = 0;
        if (mode.equals(getString(R.string.saving_mode))) {
            lp.screenBrightness = 0.25f;
            SysBackLightValue = 63;
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            lp.screenBrightness = 0.10f;
            SysBackLightValue = 25;
        }

        // The window attribute changes this screen right away. The Settings.System write sets the
        // device level and relies on the write access checked before this call.
        window.setAttributes(lp);
        android.provider.Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                SysBackLightValue);
        Utils.setTimeout_screen_off(2, ModeDetailsActivity.this);

        // For any other mode no animation starts and the activity stays open.
        if (mode.equals(getString(R.string.saving_mode))) {
            playSavingModeAnimation();
        } else if (mode.equals(getString(R.string.sleep_mode))) {
            playSleepModeAnimation();
        }

    }

    /**
     * Below M, write access counts as granted. On M and above it comes from
     * Settings.System.canWrite and is logged under the tag TAG.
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
     * Notification policy access exists only from M on, so earlier versions report true.
     */
    private boolean checkNotificationPolicy() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Applies the values CustomizedActivity saved in preferences. Missing Wi-Fi and Bluetooth
     * flags default to false and turn both radios off.
     */
    private void performCustomizedModeControlTask() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            if (sharedPreferences.getBoolean("is_wifi_on", false)) {
                wifi.setWifiEnabled(true);
            } else {
                wifi.setWifiEnabled(false);
            }

        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Unlike performModeControlTask, Bluetooth is enabled or disabled whatever its current
        // state.
        if (mBluetoothAdapter != null) {
            if (sharedPreferences.getBoolean("is_bluetooth_on", false)) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }

        }


        AudioManager audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // An empty or missing sound_mode counts as normal sound. An unrecognised value leaves the
        // ringer unchanged.
        if (sharedPreferences.getString("sound_mode", "").isEmpty() || sharedPreferences.getString("sound_mode", "").equals(getString(R.string.sound))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.mute))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (sharedPreferences.getString("sound_mode", "").equals(getString(R.string.vibration))) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Brightness is stored as a percentage, and 0, also the default, keeps the current
        // brightness. For example, 40 gives a window value of 0.40 and a system value of 255 ×
        // 0.40 = 102; 33 gives 84.15, truncated to 84.
        int brigth = sharedPreferences.getInt("brigthness", 0);
        if (brigth != 0) {
            // stored brightness is a percentage
            lp.screenBrightness = brigth / 100f;

            int SysBackLightValue = (int) (255 * (brigth / 100f));

            window.setAttributes(lp);
            android.provider.Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    SysBackLightValue);
        }

        // A missing sleep_time reads as -1, and 3 is passed to the screen-off timeout instead.
        int sleeptime = sharedPreferences.getInt("sleep_time", -1);
        if (sleeptime != -1) {
          Utils.setTimeout_screen_off(sleeptime, ModeDetailsActivity.this);
        } else {
            Utils.setTimeout_screen_off(3, ModeDetailsActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the customized screen applies the mode. The animation started
        // last finishes this activity when it stops.
        if (requestCode == REQ_CUSTOMIZED_MODE && resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mode", getString(R.string.customized_mode));
            editor.putBoolean("is_mode_on", true);
            editor.apply();
            performCustomizedModeControlTask();
            playCusModeAnimation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
