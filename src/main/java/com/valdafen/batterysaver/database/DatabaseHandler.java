/*
 * Keeps a SQLite table of battery readings, each with a time in milliseconds, a level, and a
 * status, hours and minutes stored as text. Readings go in one at a time through
 * addBatteryChangeTime and come back all together, oldest first, from getBatteryTimerList. Both of
 * these calls close the database before returning.
 */
package com.valdafen.batterysaver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdafen.batterysaver.Model.BatteryTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the battery readings that the remaining-time estimate is made from, one row each.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "batterysaver.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * every stored reading.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_BATTERY_TIMER = "battery_timer";
    private static final String KEY_ID = "id";
    private static final String KEY_TIME_MILLISECONDS = "time_milliseconds";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_STATUS = "status";
    private static final String KEY_HRS = "hrs";
    private static final String KEY_MIN = "min";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids keep rising and are never reused, so ordering by id gives insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE_BATTERY_TIMER + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TIME_MILLISECONDS + " INTEGER, " + KEY_LEVEL + " INTEGER, " + KEY_STATUS + " TEXT, "
                + KEY_HRS + " TEXT, " + KEY_MIN + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BATTERY_TIMER);
        onCreate(db);
    }

    public void addBatteryChangeTime(BatteryTimer batteryTimer) {
        ContentValues values = new ContentValues();
        // Keys must match the column names from onCreate. A key with no column makes insert()
        // fail, returning -1 instead of throwing.
        values.put(KEY_TIME_MILLISECONDS, batteryTimer.getTimemilliseconds());
        values.put(KEY_LEVEL, batteryTimer.getBatterylevel());
        values.put(KEY_STATUS, batteryTimer.getBatterystatus());
        values.put(KEY_HRS, batteryTimer.getBatteryhrs());
        values.put(KEY_MIN, batteryTimer.getBatterymin());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_BATTERY_TIMER, null, values);
        // Closing after each write means the next call opens the database again.
        db.close();
    }

    /**
     * All readings, in the order they were added.
     */
    public List<BatteryTimer> getBatteryTimerList() {
        List<BatteryTimer> batteryTimers = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Passing KEY_ID as orderBy sorts ascending by id, and the null column list selects every
        // column.
        Cursor cursor = db.query(TABLE_BATTERY_TIMER, null, null, null, null, null, KEY_ID);
        try {
            while (cursor.moveToNext()) {
                BatteryTimer batteryTimer = new BatteryTimer();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // instead of returning -1.
                batteryTimer.setTimemilliseconds(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TIME_MILLISECONDS)));
                batteryTimer.setBatterylevel(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LEVEL)));
                batteryTimer.setBatterystatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATUS)));
                batteryTimer.setBatteryhrs(cursor.getString(cursor.getColumnIndexOrThrow(KEY_HRS)));
                batteryTimer.setBatterymin(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MIN)));
                batteryTimers.add(batteryTimer);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return batteryTimers;
    }
}
