/*
 * Drives one activity through a scripted session under Robolectric, with all input taken from
 * system properties. The first battery reading goes out as a sticky broadcast before the activity
 * is built, so it is already there when the activity starts. After that, the simulated clock moves
 * forward between later readings, and taps come only after every reading has been delivered. Each
 * step idles the main looper, so any work it posted runs before the next step. At the end, the
 * decor view is drawn into a bitmap, and the visible view tree is walked to print its texts.
 */
package com.valdafen.batterysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its host here: plays the battery as a sticky broadcast with
 * -Dlevel and -Dplugged, opens -Dactivity (HomeActivity by default; -Dtype gives its "type"
 * extra), plays each further level of -Dlevel (e.g. 80,76) -Dminutes later than the one before,
 * taps the views named in -Dclick one after the other, writes the screen to
 * target/screens/ACTIVITY.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp", instrumentedPackages = "com.valdafen.batterysaver")
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The default "80" has one element, so the later-readings loop does not run.
        // Integer.parseInt throws NumberFormatException on a blank element, such as the one
        // "80,,76" produces.
        String[] levels = System.getProperty("level", "80").split(",");
        // This goes out before the activity exists, so a battery receiver registered while the
        // activity is created gets this reading at once from the sticky intent.
        context.sendStickyBroadcast(battery(Integer.parseInt(levels[0])));

        String name = System.getProperty("activity", "HomeActivity");
        // Class.forName throws ClassNotFoundException for a name that is not in the activities
        // package. The generic cast is not checked at run time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>)
                Class.forName("com.valdafen.batterysaver.activities." + name);
        Intent intent = new Intent(context, activityClass);
        // The intent carries a "type" extra only when -Dtype is set.
        if (System.getProperty("type") != null) {
            intent.putExtra("type", System.getProperty("type"));
        }
        // setup() runs create, start, postCreate, resume and visible in that order.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // This runs the tasks the activity posted while starting up, before any later reading or
        // tap.
        ShadowLooper.idleMainLooper();
        for (int i = 1; i < levels.length; i++) {
            // Integer.getInteger falls back to 10 when -Dminutes is missing or not a number. For
            // example, -Dlevel=80,76 with -Dminutes=40 sends 80, moves the clock 40 minutes, then
            // sends 76.
            ShadowLooper.idleMainLooper(Integer.getInteger("minutes", 10), TimeUnit.MINUTES);
            context.sendStickyBroadcast(battery(Integer.parseInt(levels[i])));
            // Each reading is idled through on its own, so receivers see the readings one at a
            // time and in order.
            ShadowLooper.idleMainLooper();
        }
        // With no -Dclick, the split yields a single empty string, which the isEmpty check skips.
        // The same check skips gaps left by doubled commas.
        for (String click : System.getProperty("click", "").split(",")) {
            if (!click.isEmpty()) {
                // The name is resolved to an id at run time from the app's package, so -Dclick
                // takes layout id names such as btnFixNow.
                activity.findViewById(activity.getResources().getIdentifier(click, "id", context.getPackageName())).performClick();
                // Idling after each tap lets its effects settle before the next tap.
                ShadowLooper.idleMainLooper();
            }
        }

        // The size of the decor view comes from the w360dp-h760dp qualifiers. NATIVE graphics mode
        // makes draw() produce real pixels.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named only after the activity, so a later run of the same activity
        // overwrites it.
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory. The result of mkdirs is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Builds a full ACTION_BATTERY_CHANGED intent on a scale of 100, so the level is a percent.
     * The charging status follows -Dplugged: 0 gives discharging, and any other value gives
     * charging. Temperature is in tenths of a degree (310 is 31.0 °C), and voltage is in
     * millivolts.
     */
    private static Intent battery(int level) {
        int plugged = Integer.getInteger("plugged", 0);
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
                        ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    /**
     * Walks the tree depth first, parent before children. A view that is not VISIBLE is skipped
     * together with its whole subtree. Buttons are TextViews, so their labels print too, and empty
     * texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
