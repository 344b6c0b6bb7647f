/*
 * Tests the mode screen and the two screens it opens for a result: the customized settings screen
 * and the mode details screen. State passes between them through the default SharedPreferences,
 * under keys such as "mode", "is_mode_on", "is_wifi_on", "sleep_time" and "sound_mode". The
 * effects are read back from system settings and from the audio, Wi-Fi and Bluetooth shadows. The
 * tests expect Do Not Disturb policy access to gate each change: without it, the screen opens the
 * access settings and leaves everything as it was. Results are handed back to the mode screen by
 * hand with receiveResult, because Robolectric does not run the started activity itself.
 */
package com.valdafen.batterysaver.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdafen.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The mode screen: choosing None, Saving, Sleep and Customized and what each applies. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

    /**
     * All four fields are set again in setUp for every test.
     */
    private Context app;
    private SharedPreferences prefs;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets posted work run and dialogs appear before the assertions
        // look at them.
        shadowOf(getMainLooper()).idle();
    }

    private void grantDoNotDisturb() {
        // The flag is on the shadow, so it makes notification policy access read as granted for
        // the rest of the test.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    private int system(String name) throws Settings.SettingNotFoundException {
        // Settings.System.getInt throws SettingNotFoundException when the value was never written,
        // which fails the test.
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    /** The modes whose mark the screen shows. */
    private static String marked(Activity activity) {
        // Each visible mark adds its name with a trailing space, and the result is trimmed. Saving
        // alone gives "saving", and None and Saving together give "none saving".
        String marks = "";
        int[] ids = {R.id.ivNone, R.id.ivSaving, R.id.ivSleep, R.id.ivCus};
        String[] names = {"none ", "saving ", "sleep ", "customized "};
        for (int i = 0; i < ids.length; i++) {
            marks += activity.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "";
        }
        return marks.trim();
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private String str(int id) {
        return app.getString(id);
    }

    private ModeActivity startModeScreen() {
        ModeActivity activity = Robolectric.buildActivity(ModeActivity.class).setup().get();
        // The extra idle runs posted startup work, such as storing the first-run mode.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRunMarksNoneAndStoresIt() {
        ModeActivity activity = startModeScreen();

        assertEquals("none", marked(activity));
        // On first run, the stored value is the None string resource.
        assertEquals(str(R.string.none_mode), prefs.getString("mode", null));
    }

    @Test
    public void savingAsksForDoNotDisturbAccessThenApplies() throws Exception {
        // Everything starts on, at normal ringer, so the test can see that nothing changes while
        // access is missing.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        assertTrue(bluetooth.isEnabled());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ModeActivity activity = startModeScreen();

        click(activity.findViewById(R.id.linearSavingMode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before OK is pressed, the dialog previews the brightness as 25%.
        assertEquals("25%", ((TextView) dialog.findViewById(R.id.tvScreenBrigthnessStatus)).getText().toString());
        click(dialog.findViewById(R.id.btnOk));

        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        // With access refused, no mode is stored, "is_mode_on" is not written, and the ringer and
        // Wi-Fi stay as they were.
        assertEquals(str(R.string.none_mode), prefs.getString("mode", null));
        assertFalse(prefs.contains("is_mode_on"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(wifi.isWifiEnabled());

        grantDoNotDisturb();
        // The same two taps are repeated now that access is granted.
        click(activity.findViewById(R.id.linearSavingMode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));

        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // 63 matches 25 % of 255 with the fraction dropped (63.75).
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS));
        // The screen timeout is in milliseconds, so this is 15 s.
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(str(R.string.saving_mode), prefs.getString("mode", null));
        assertTrue(prefs.getBoolean("is_mode_on", false));
        assertTrue(checked(activity, R.id.rbSavingMode));
    }

    @Test
    public void noneRestoresNormalSettingsOnceAccessIsGranted() throws Exception {
        // commit() writes synchronously, so the saved mode is in place before the screen reads it.
        prefs.edit().putString("mode", str(R.string.saving_mode)).putBoolean("is_mode_on", true).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ModeActivity activity = startModeScreen();
        assertEquals("saving", marked(activity));

        click(activity.findViewById(R.id.frameNoneMode));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Without access, the mode stays on and the ringer stays on vibrate.
        assertTrue(prefs.getBoolean("is_mode_on", false));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        grantDoNotDisturb();
        click(activity.findViewById(R.id.frameNoneMode));

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // 255 is the top of the brightness range.
        assertEquals(255, system(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(prefs.getBoolean("is_mode_on", true));
        assertEquals(str(R.string.none_mode), prefs.getString("mode", null));
        assertEquals("none", marked(activity));
    }

    @Test
    public void customizedChoicesAreStoredAndApplied() throws Exception {
        // Wi-Fi starts off, so the toggled switch can be seen turning it on.
        wifi.setWifiEnabled(false);
        ModeActivity mode = startModeScreen();
        click(mode.findViewById(R.id.linearCustomizedMode));
        // The intent is taken from the start-for-result request and used to build the customized
        // screen directly.
        IntentForResult started = shadowOf(mode).getNextStartedActivityForResult();
        assertEquals(CustomizedActivity.class.getName(), started.intent.getComponent().getClassName());
        CustomizedActivity custom = Robolectric.buildActivity(CustomizedActivity.class, started.intent).setup().get();
        shadowOf(getMainLooper()).idle();

        click(custom.findViewById(R.id.switchWifi));
        click(custom.findViewById(R.id.linearSleep));
        Dialog sleepDialog = ShadowDialog.getLatestDialog();
        // Picking a row closes the dialog and puts its text into the sleep label.
        click(sleepRow(sleepDialog, "1 min"));
        assertFalse(sleepDialog.isShowing());
        assertEquals("1 min", ((TextView) custom.findViewById(R.id.tvSleepLevel)).getText().toString());
        click(custom.findViewById(R.id.linearMute));
        // Access is granted only just before OK, which is when the choices are applied.
        grantDoNotDisturb();
        click(custom.findViewById(R.id.btnOK));

        assertTrue(custom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        assertTrue(prefs.getBoolean("is_wifi_on", false));
        // The "1 min" row is stored as 5, while the timeout later applied is 60000 ms.
        assertEquals(5, prefs.getInt("sleep_time", -1));
        assertEquals(str(R.string.mute), prefs.getString("sound_mode", null));

        // Delivers OK to the mode screen as if the customized screen had returned. The idle then
        // lets it apply the stored choices.
        shadowOf(mode).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        // 127 is half of 255 with the fraction dropped.
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(str(R.string.customized_mode), prefs.getString("mode", null));
        assertTrue(prefs.getBoolean("is_mode_on", false));
        assertTrue(checked(mode, R.id.rbCustomizedMode));
    }

    /** The row of the shown sleep-time list that reads text. */
    private static View sleepRow(Dialog dialog, String text) {
        // Only rows the RecyclerView has laid out are children, so a row that is not laid out is
        // not found and ends in the AssertionError.
        RecyclerView rv = dialog.findViewById(R.id.rvSleepModeItem);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView item = rv.getChildAt(i).findViewById(R.id.tvItem);
            // contentEquals compares against any CharSequence type the TextView holds, not only
            // String.
            if (text.contentEquals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError("no sleep row " + text);
    }

    @Test
    public void customizedDismissAndBackStoreNothing() {
        ModeActivity mode = startModeScreen();
        click(mode.findViewById(R.id.linearCustomizedMode));
        // One intent is reused for both customized screens below.
        Intent intent = shadowOf(mode).getNextStartedActivityForResult().intent;
        grantDoNotDisturb();

        CustomizedActivity dismissed = Robolectric.buildActivity(CustomizedActivity.class, intent).setup().get();
        click(dismissed.findViewById(R.id.switchWifi));
        // Dismiss ends with RESULT_CANCELED, even after the switch was toggled.
        click(dismissed.findViewById(R.id.btnDismiss));
        assertTrue(dismissed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dismissed).getResultCode());

        CustomizedActivity backed = Robolectric.buildActivity(CustomizedActivity.class, intent).setup().get();
        click(backed.findViewById(R.id.linearMute));
        // A key-down and key-up pair of BACK makes a back press.
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());

        // "mode" is the only key left, so neither the Wi-Fi toggle nor the mute choice was saved.
        assertEquals("[mode]", prefs.getAll().keySet().toString());
        shadowOf(mode).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // A canceled result leaves None stored and the customized radio unchecked.
        assertEquals(str(R.string.none_mode), prefs.getString("mode", null));
        assertFalse(checked(mode, R.id.rbCustomizedMode));
    }

    @Test
    public void sleepDetailsAppliesPlaysFramesAndMarksSleep() throws Exception {
        ModeActivity mode = startModeScreen();
        click(mode.findViewById(R.id.frameSleepMode));
        IntentForResult started = shadowOf(mode).getNextStartedActivityForResult();
        // The sleep row sends its mode string as the "type" extra.
        assertEquals(str(R.string.sleep_mode), started.intent.getStringExtra("type"));
        grantDoNotDisturb();
        ModeDetailsActivity details = Robolectric.buildActivity(ModeDetailsActivity.class, started.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView tvMode = details.findViewById(R.id.tvMode);
        // Before the tap, the label's background is the plain yellow drawable.
        assertEquals(R.drawable.yellow, shadowOf(tvMode.getBackground()).getCreatedFromResId());

        click(tvMode);
        // The tap applies sleep mode at once: it is stored, the ringer goes silent, brightness is
        // set to 25 and the timeout to 15 s.
        assertEquals(str(R.string.sleep_mode), prefs.getString("mode", null));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        // The first animation frame is shown straight away, and the screen stays open while the
        // frames play.
        assertEquals(R.drawable.yel_01, shadowOf(tvMode.getBackground()).getCreatedFromResId());
        assertFalse(details.isFinishing());

        // 99 frames of 50 ms; each takes a little longer here, so allow more than 4.95 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once the last frame has played, the screen finishes with RESULT_OK.
        assertEquals(R.drawable.yel_99, shadowOf(tvMode.getBackground()).getCreatedFromResId());
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        shadowOf(mode).receiveResult(started.intent, Activity.RESULT_OK, null);
        // After the OK result, the mode screen marks only Sleep.
        assertEquals("sleep", marked(mode));
    }
}
