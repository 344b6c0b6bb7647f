/*
 * Tests the optimize, phone cooler and junk cleaner screens against a Robolectric application.
 * Before each test, the default time zone is swapped for one with an offset, and a fake package
 * labelled "Game" is installed. That package is what the optimize and cooler passes find and stop.
 * After each test, the original zone is put back. Battery state reaches the screens through sticky
 * ACTION_BATTERY_CHANGED broadcasts. Work that the optimize screen does off the main thread is
 * awaited by polling: the test sleeps and then idles the looper until a condition holds.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.valdafen.batterysaver.Model.BatteryTimer;
import com.valdafen.batterysaver.activities.JunkCleanerActivity;
import com.valdafen.batterysaver.activities.OptimizeActivity;
import com.valdafen.batterysaver.activities.PhoneCoolerActivity;
import com.valdafen.batterysaver.database.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Optimize, phone cooler and junk cleaner.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void installAnApp() {
        // A zone with an offset: the estimate must show the duration, not a time of day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The package name is set on both the PackageInfo and its ApplicationInfo. The
        // nonLocalizedLabel supplies the "Game" text that the scanning label shows.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    @After
    public void restoreTimeZone() {
        // Without this, later tests in the same JVM would run in the Kolkata zone.
        TimeZone.setDefault(timeZone);
    }

    /**
     * Only level and temperature are sent. Temperature is in tenths of a degree, so 253 reads as
     * 25.3 °C.
     */
    private void battery(int level, int temperature) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("temperature", temperature));
    }

    /** Runs the main looper until the screen's worker thread has posted what the check waits for. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, which is about 5 s of real time. The real sleep
        // gives the worker thread time to run, and the idle runs whatever it posted to the main
        // looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // A condition that never becomes true fails the test here instead of hanging it.
        assertTrue(done.getAsBoolean());
    }

    private String text(Activity activity, int id) {
        // This throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void optimizeScansFixesAndEstimates() throws InterruptedException {
        battery(50, 300);
        // Only create() runs at first, so the watcher is in place before start. That way it
        // records every text the label takes from then on.
        ActivityController<OptimizeActivity> controller = Robolectric.buildActivity(OptimizeActivity.class).create();
        OptimizeActivity optimize = controller.get();
        final List<String> shown = new ArrayList<>();
        ((TextView) optimize.findViewById(R.id.tvScanning)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                // Records each text the label takes, including the final empty string.
                shown.add(s.toString());
            }
        });
        controller.start().postCreate(null).resume().visible();
        // No measured rate yet: ten minutes a percent, 50 % gives 8 h 20 min.
        assertEquals("8", text(optimize, R.id.tvHrsTime));
        assertEquals("20", text(optimize, R.id.tvMinTime));
        // Moves the simulated clock one second so delayed posts become due. The real wait for the
        // worker follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View fixNow = optimize.findViewById(R.id.btnFixNow);
        waitFor(() -> fixNow.getVisibility() == View.VISIBLE);

        fixNow.performClick();
        // The check compares the exact text of the latest toast, spelling included.
        waitFor(() -> "Optimazation Done".equals(ShadowToast.getTextOfLatestToast()));
        // This app itself is left out of both passes.
        assertEquals(Arrays.asList("Scanning..Game", "Optimize..Game", ""), shown);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // A further 300 ms of simulated time lets the delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(optimize.isFinishing());
    }

    @Test
    public void optimizeEstimatesFromTwoStoredReadings() {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        // 15:50 and 16:30 in Kolkata: the interval crosses an hour.
        long start = 37200000L;
        int[] levels = {80, 76};
        for (int i = 0; i < 2; i++) {
            BatteryTimer reading = new BatteryTimer();
            reading.setBatterylevel(levels[i]);
            // The 60000L literal makes the product a long. The two readings are at start and at
            // start + 2,400,000 ms, which is 40 minutes later.
            reading.setTimemilliseconds(start + i * 40 * 60000L);
            databaseHandler.addBatteryChangeTime(reading);
        }
        // The current level matches the last stored reading.
        battery(76, 300);
        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // 4 % in 40 min, so 76 % lasts 760 min.
        assertEquals("12", text(optimize, R.id.tvHrsTime));
        assertEquals("40", text(optimize, R.id.tvMinTime));
    }

    @Test
    public void phoneCoolerShowsTheTemperatureAndCoolsDown() {
        battery(50, 253);
        PhoneCoolerActivity cooler = Robolectric.buildActivity(PhoneCoolerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("25.3\u00b0C", text(cooler, R.id.tvTemperature));
        cooler.findViewById(R.id.btnCoolDown).performClick();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // The count of 1 matches the single package installed by the @Before method.
        assertEquals("Cooled down: 1 apps stopped", text(cooler, R.id.tvCoolStatus));
    }

    @Test
    public void junkCleanerCountsAndDeletesTheCache() throws Exception {
        // The file sits in a subfolder of the cache dir, so the size count and the delete must
        // reach into subdirectories.
        File junk = new File(context.getCacheDir(), "thumbs/junk.tmp");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writes 2048 zero bytes. The expected texts use Formatter.formatFileSize, so the
            // check does not depend on how the locale writes units.
            out.write(new byte[2048]);
        }
        JunkCleanerActivity cleaner = Robolectric.buildActivity(JunkCleanerActivity.class).setup().get();
        assertEquals("Junk: " + Formatter.formatFileSize(context, 2048), text(cleaner, R.id.tvJunkSize));
        cleaner.findViewById(R.id.btnClean).performClick();
        assertFalse(junk.exists());
        // After deleting, the screen reports the same size it counted before.
        assertEquals("Freed: " + Formatter.formatFileSize(context, 2048), text(cleaner, R.id.tvJunkSize));
    }
}
