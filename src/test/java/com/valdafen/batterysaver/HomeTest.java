/*
 * Drives HomeActivity under Robolectric with a sticky battery broadcast already in place. It then
 * checks the home screen, its receivers, the alert switch and the screens its buttons open.
 * Settings, task killer and details are reached by clicking through, and the fragment pages are
 * checked through Utils.fragmentStack. Posted work such as fragment commits and broadcast delivery
 * runs only when the main looper is idled, so most steps idle it before asserting.
 */
package com.valdafen.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdafen.batterysaver.activities.ChargeFastActivity;
import com.valdafen.batterysaver.activities.DetailActivity;
import com.valdafen.batterysaver.activities.HomeActivity;
import com.valdafen.batterysaver.activities.JunkCleanerActivity;
import com.valdafen.batterysaver.activities.ModeActivity;
import com.valdafen.batterysaver.activities.OptimizeActivity;
import com.valdafen.batterysaver.activities.PhoneCoolerActivity;
import com.valdafen.batterysaver.fragments.BatteryFragment;
import com.valdafen.batterysaver.fragments.SettingsFragment;
import com.valdafen.batterysaver.fragments.TaskKillerFragment;
import com.valdafen.batterysaver.services.BatteryService;
import com.valdafen.batterysaver.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, the home screen and the pages pushed over it: settings, task killer and details.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void start() {
        // Sent before the activity starts because battery changes are sticky, so receivers
        // registered during setup get this intent at once. Level 42 while discharging is what the
        // first test reads back.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 42).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra("temperature", 253).putExtra("voltage", 4100).putExtra("technology", "Li-ion")
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
        // setup() takes the activity through create, start and resume. onCreate with no saved
        // state clears Utils.fragmentStack and pushes a new BatteryFragment, so the static stack
        // carries no pages over from a previous test.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Clicks often post work, so the looper is idled before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void startShowsTheBatteryLevelAndStartsTheService() {
        assertEquals("42", ((TextView) home.findViewById(R.id.tvStatus)).getText().toString());
        View batteryView = home.findViewById(R.id.frameBatteryView);
        // Level 42 falls in the band above 40 and up to 60 of Utils.getBatteryIcon, hence
        // battery_view_sixty.
        assertEquals(R.drawable.battery_view_sixty, shadowOf(batteryView.getBackground()).getCreatedFromResId());
        assertTrue(Utils.fragmentStack.lastElement() instanceof BatteryFragment);
        // getNextStartedService returns the next recorded service start, which here comes from
        // HomeActivity.onCreate.
        assertEquals(BatteryService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chargingAnimatesTheBatteryAndShowsThePlug() {
        // Replaces the sticky intent and reaches the already registered receiver. While charging,
        // the battery view plays an animation, the plug shows and the level text is hidden.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 42).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.frameBatteryView).getBackground() instanceof AnimationDrawable);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivPlug).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvStatus).getVisibility());
    }

    @Test
    public void statusIconsFollowTheSystem() {
        Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.ivAirPlane).isSelected());

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.vibrate_32,
                shadowOf(((android.widget.ImageView) home.findViewById(R.id.ivSoundProfile)).getDrawable()).getCreatedFromResId());

        // Once the home screen is gone, none of its receivers is left behind.
        controller.pause().stop().destroy();
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_AIRPLANE_MODE_CHANGED,
                AudioManager.RINGER_MODE_CHANGED_ACTION}) {
            // The action is the assertion message, so a failure names the broadcast whose receiver
            // was left behind.
            assertTrue(action, shadowOf(context).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }

    @Test
    public void alertSwitchStoresIsAlert() {
        Switch switchAlert = home.findViewById(R.id.switchAlert);
        // Each click flips the switch, and the stored value and the ON/OFF label must follow both
        // ways. The opposite defaults make a missing key fail the check.
        switchAlert.performClick();
        assertTrue(preferences().getBoolean("isAlert", false));
        assertEquals("ON", switchAlert.getText().toString());
        switchAlert.performClick();
        assertFalse(preferences().getBoolean("isAlert", true));
        assertEquals("OFF", switchAlert.getText().toString());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        int[] buttons = {R.id.btnOptimize, R.id.btnPhoneCooler, R.id.btnCleanJunk, R.id.btnChargeFast, R.id.btnSave};
        Class<?>[] screens = {OptimizeActivity.class, PhoneCoolerActivity.class, JunkCleanerActivity.class,
                ChargeFastActivity.class, ModeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // getNextStartedActivity takes each recorded start off the queue, so button i is
            // matched with screens[i] only.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsStoreTheAlarmAndBackReturnsHome() {
        click(R.id.ivSettings);
        assertTrue(Utils.fragmentStack.lastElement() instanceof SettingsFragment);
        assertTrue(Utils.fragmentStack.firstElement().isHidden());

        ((SeekBar) home.findViewById(R.id.seekAlarmLevel)).setProgress(80);
        click(R.id.switchVibrate);
        click(R.id.tvSound);
        // The fragment's startActivityForResult is recorded on the host activity. receiveResult
        // then delivers the picked Uri back, and it is routed to SettingsFragment.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // Reading with defaults that differ from the expected values, e.g. 50 against 80, proves
        // each value was written.
        assertEquals(80, preferences().getInt("alarmlevel", 50));
        assertTrue(preferences().getBoolean("isVibrate", false));
        assertEquals(sound.toString(), preferences().getString("sounduri", ""));

        // The first Back pops the settings page and shows the home fragment again. Only the
        // second, with one page left, finishes the activity.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Utils.fragmentStack.size());
        assertFalse(Utils.fragmentStack.lastElement().isHidden());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void taskKillerListsTheAppsAndEndsTheChecked() {
        // A package with its flags left at 0 counts as non-system, so the task killer lists it.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(context.getPackageManager()).installPackage(app);

        click(R.id.ivSettings);
        click(R.id.btnTaskKiller);
        assertTrue(Utils.fragmentStack.lastElement() instanceof TaskKillerFragment);
        RecyclerView list = home.findViewById(R.id.rvTaskList);
        // Measuring and laying out the list makes the RecyclerView create its row views, which
        // getChildAt(0) then finds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Game", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());
        ((CheckBox) row.findViewById(R.id.cbTask)).performClick();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void detailsShowTheBattery() {
        click(R.id.ivSettings);
        click(R.id.btnDetails);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // Sent before DetailActivity is built, so its receiver gets this charging reading at once.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 42).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("temperature", 253).putExtra("voltage", 4100).putExtra("technology", "Li-ion")
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        int[] ids = {R.id.tvTemperature, R.id.tvVoltage, R.id.tvTechnology, R.id.tvPlugged, R.id.tvHealth,
                R.id.tvStatus, R.id.tvCurrentBattery};
        // Expected texts, in the same order as ids: temperature 253 becomes 25.3°C, voltage 4100
        // becomes 4100mv, then the AC plug, good health, charging status, and level 42 as 42%.
        String[] texts = {"25.3\u00b0C", "4100mv", "Li-ion", "AC", "Good", "Charging", "42%"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        }
    }
}
