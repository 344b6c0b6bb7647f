package com.valdafen.batterysaver.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.valdafen.batterysaver.R;

import java.util.Stack;

/**
 * Shared state and helpers of the screens, the service and the receivers.
 */
public class Utils {

    /**
     * The fragments shown in HomeActivity's frame_container, the visible one on top.
     */
    public static Stack<Fragment> fragmentStack = new Stack<>();

    /**
     * Screen-off timeouts in ms, in the order of CustomizedActivity's sleep list: index 0 is
     * "5 sec", 3 is "30 sec" and 12 is "30 min".
     */
    private static final int[] SCREEN_OFF_TIMEOUTS = {5000, 10000, 15000, 30000, 45000, 60000,
            2 * 60000, 5 * 60000, 10 * 60000, 15 * 60000, 20 * 60000, 25 * 60000, 30 * 60000};

    /**
     * The status bar icon for a level, in the five bands of the battery view: up to 20, 40, 60,
     * 80 and above.
     */
    public static int getBatteryIcon(int level) {
        if (level <= 20) {
            return R.drawable.batteryview_twenty;
        } else if (level <= 40) {
            return R.drawable.batteryview_fourty;
        } else if (level <= 60) {
            return R.drawable.battery_view_sixty;
        } else if (level <= 80) {
            return R.drawable.batteryview_eiegthty;
        }
        return R.drawable.battery_view_full;
    }

    /**
     * Writes the system screen-off timeout for an index into the sleep list. Needs the
     * write-settings access that the callers check first.
     */
    public static void setTimeout_screen_off(int index, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                SCREEN_OFF_TIMEOUTS[index]);
    }
}
