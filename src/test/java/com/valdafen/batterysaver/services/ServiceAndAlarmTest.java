/*
 * Tests the battery service, the receivers and screens it works with, and the snooze alarm.
 * Battery state arrives as sticky ACTION_BATTERY_CHANGED broadcasts, and each send is followed by
 * an idle so receivers run before the checks. Notification 1 carries the battery status and
 * notification 2 the alert. The alert is driven by the preferences "isAlert" and "alarmlevel",
 * while "isRunningStatus" records that the alarm screen is open. Snoozing schedules an alarm whose
 * saved intent targets AlarmManagerService, and the test runs that service directly. Readings are
 * also checked in the database, and the charge stages are checked on ChargeFastActivity.
 */
package com.valdafen.batterysaver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.valdafen.batterysaver.Model.BatteryTimer;
import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.BatteryAlertAlarmScreen;
import com.valdafen.batterysaver.activities.ChargeFastActivity;
import com.valdafen.batterysaver.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndAlarmTest {

    /**
     * Short names for the BatteryManager constants used throughout.
     */
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    private Application app;
    private NotificationManager nm;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void battery(int level, int scale, int status, int plugged) {
        // The temperature is fixed at 300, which is 30.0 °C, and the other extras come from the
        // arguments.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale)
                .putExtra("status", status).putExtra("plugged", plugged).putExtra("temperature", 300));
        ShadowLooper.idleMainLooper();
    }

    private void battery(int level, int status, int plugged) {
        // A scale of 100 makes the level a percent.
        battery(level, 100, status, plugged);
    }

    private String text(int id, String key) {
        // A missing notification fails with its id named in the message. A missing extra becomes
        // the string "null" and fails the equality check.
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private void assertStarted(Class<?> cls, Intent started) {
        assertNotNull(started);
        assertEquals(new ComponentName(app, cls), started.getComponent());
    }

    private BatteryAlertAlarmScreen alarmScreen() {
        // The screen is built from an explicit intent, as the service would start it.
        return Robolectric.buildActivity(BatteryAlertAlarmScreen.class,
                new Intent(app, BatteryAlertAlarmScreen.class)).setup().get();
    }

    private void click(BatteryAlertAlarmScreen a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ScheduledAlarm snooze() {
        // The charger stays plugged so the screen does not close itself before Snooze is tapped.
        battery(90, CHARGING, AC);
        click(alarmScreen(), R.id.btnSnooze);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void batteryServiceNotifiesStatusAndStoresFirstReadingThenFirstChange() {
        DatabaseHandler db = new DatabaseHandler(app);
        // The startCommand arguments are flags 0 and start id 1.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        battery(50, DISCHARGING, 0);
        assertEquals("Battery Status: 50%", text(1, Notification.EXTRA_TITLE));
        assertEquals("Unplugged", text(1, Notification.EXTRA_TEXT));
        // At 50 %, the status icon is the sixty drawable.
        assertEquals(R.drawable.battery_view_sixty, shadowOf(nm).getNotification(1).getSmallIcon().getResId());
        battery(50, CHARGING, AC);
        assertEquals("Plugged", text(1, Notification.EXTRA_TEXT));
        // Plugging in at the same level adds no row.
        assertEquals(1, db.getBatteryTimerList().size());
        battery(51, CHARGING, AC);
        assertEquals("Battery Status: 51%", text(1, Notification.EXTRA_TITLE));
        List<BatteryTimer> rows = db.getBatteryTimerList();
        db.close();
        // Rows come back in insert order: the first reading, then the first level change.
        assertEquals(2, rows.size());
        assertEquals(50, rows.get(0).getBatterylevel());
        assertEquals("UNPLUG", rows.get(0).getBatterystatus());
        assertEquals(51, rows.get(1).getBatterylevel());
        assertEquals("PLUG", rows.get(1).getBatterystatus());
    }

    @Test
    public void chargingAboveAlarmLevelOpensAlarmScreenOnceUntilUnplugged() {
        prefs.edit().putBoolean("isAlert", true).putInt("alarmlevel", 80).commit();
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        battery(79, CHARGING, AC);
        // At 79, one below the alarm level, neither the alert nor the screen appears.
        assertNull(shadowOf(nm).getNotification(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        battery(80, CHARGING, AC);
        assertNotNull(shadowOf(nm).getNotification(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertStarted(BatteryAlertAlarmScreen.class, started);
        // Opening the screen from the started intent sets "isRunningStatus".
        Robolectric.buildActivity(BatteryAlertAlarmScreen.class, started).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("isRunningStatus", false));
        battery(81, CHARGING, AC);
        // While the screen is marked running, a higher level starts nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
        battery(81, DISCHARGING, 0);
        // Unplugging clears the flag, which lets a later charge alert again.
        assertFalse(prefs.getBoolean("isRunningStatus", true));
    }

    @Test
    public void powerConnectBroadcastNotifiesAndOpensChargeFast() {
        prefs.edit().putBoolean("isAlert", true).putInt("alarmlevel", 61).commit();
        // This sticky reading is what the power-connected receiver reads. At 60 it is below the
        // alarm level of 61, so no alert fires.
        battery(60, CHARGING, AC);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals("Battery Status: 60%", text(1, Notification.EXTRA_TITLE));
        assertEquals("Plugged", text(1, Notification.EXTRA_TEXT));
        assertStarted(ChargeFastActivity.class, shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(nm).getNotification(2));
        // Lowering the level to the current 60 makes the next connect raise the alert.
        prefs.edit().putInt("alarmlevel", 60).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(nm).getNotification(2));
        // Clearing the queue means only a start caused by the disconnect would show up below.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals("Unplugged", text(1, Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmScreenShowsLevelStopsSnoozesAndClosesWithoutCharger() {
        battery(90, CHARGING, AC);
        BatteryAlertAlarmScreen stop = alarmScreen();
        assertEquals("Current Battery Status 90%",
                ((TextView) stop.findViewById(R.id.tvStatus)).getText().toString());
        // Notification 2 is posted by hand so that Stop can be seen removing it.
        nm.notify(2, new Notification.Builder(app).setSmallIcon(R.mipmap.ic_launcher).build());
        click(stop, R.id.btnStop);
        assertNull(shadowOf(nm).getNotification(2));
        assertTrue(stop.isFinishing());

        BatteryAlertAlarmScreen snoozed = alarmScreen();
        long now = System.currentTimeMillis();
        click(snoozed, R.id.btnSnooze);
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        // 300000 ms is 5 minutes. The 5 s margin covers the time between reading the clock and the
        // tap.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 300000)) < 5000);
        assertEquals(new ComponentName(app, AlarmManagerService.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertTrue(snoozed.isFinishing());

        BatteryAlertAlarmScreen unplugged = alarmScreen();
        assertFalse(unplugged.isFinishing());
        battery(90, DISCHARGING, 0);
        // Losing the charger closes an open alarm screen.
        assertTrue(unplugged.isFinishing());

        // A screen that is stopped and destroyed leaves no battery receiver behind.
        battery(90, CHARGING, AC);
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The receiver count is taken before the screen opens, so it must be back to the same
        // number after the screen is destroyed.
        int receivers = shadowOf(app).getReceiversForIntent(changed).size();
        ActivityController<BatteryAlertAlarmScreen> closed = Robolectric.buildActivity(BatteryAlertAlarmScreen.class).setup();
        click(closed.get(), R.id.btnStop);
        closed.pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(changed).size());
    }

    @Test
    public void snoozedAlarmServicePostsAlertAndOpensAlarmScreen() {
        // The PendingIntent's saved intent targets AlarmManagerService, as the previous test
        // checks.
        Intent intent = shadowOf(snooze().operation).getSavedIntent();
        assertNull(shadowOf(nm).getNotification(2));
        AlarmManagerService service = Robolectric.buildService(AlarmManagerService.class, intent)
                .create().get();
        // Building the service does not deliver the intent, so onHandleIntent is called directly
        // here.
        service.onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(nm).getNotification(2));
        assertStarted(BatteryAlertAlarmScreen.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void destroyedBatteryServiceIsRestartedThroughReceiverCall() {
        // After destroy and an idle, the test expects a fresh start of the service.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).destroy();
        ShadowLooper.idleMainLooper();
        assertStarted(BatteryService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void chargeFastShowsWaitingWithoutChargerAndStagesOnAc() {
        battery(85, DISCHARGING, 0);
        ChargeFastActivity a = Robolectric.buildActivity(ChargeFastActivity.class).setup().get();
        // With no charger, every stage reads as waiting.
        assertStages(a, R.string.fastcharge_waiting, R.string.fullcharge_waiting, R.string.trickle_waiting);
        battery(85, CHARGING, AC);
        // At 85 % on AC, the fast stage reads finished and the other two read ongoing.
        assertStages(a, R.string.fastcharge_finish, R.string.fullcharge_ongoing, R.string.trickle_ongoing);
    }

    @Test
    public void chargeStagesFollowPercentOfScale() {
        battery(80, CHARGING, AC);
        ChargeFastActivity a = Robolectric.buildActivity(ChargeFastActivity.class).setup().get();
        // At 80 %, fast charging is still ongoing and the later stages are waiting.
        assertStages(a, R.string.fastcharge_ongoing, R.string.fullcharge_waiting, R.string.trickle_waiting);
        battery(45, 50, CHARGING, BatteryManager.BATTERY_PLUGGED_USB); // 90 % of a scale of 50
        assertStages(a, R.string.fastcharge_finish, R.string.fullcharge_ongoing, R.string.trickle_ongoing);
        battery(100, CHARGING, AC);
        // At 100 %, only trickle charging remains ongoing.
        assertStages(a, R.string.fastcharge_finish, R.string.fullcharge_finish, R.string.trickle_ongoing);
    }

    private void assertStages(ChargeFastActivity a, int fast, int full, int trickle) {
        // The expected texts are the string resources, so wording changes in the resources do not
        // break these checks.
        assertEquals(app.getString(fast), ((TextView) a.findViewById(R.id.tvFastCharge)).getText().toString());
        assertEquals(app.getString(full), ((TextView) a.findViewById(R.id.tvFullCharge)).getText().toString());
        assertEquals(app.getString(trickle), ((TextView) a.findViewById(R.id.tvTrickleCharge)).getText().toString());
    }
}
