/*
 * Screen that shows the battery level as a battery graphic and reports three charging stages,
 * fast, full and trickle, as text. A battery-changed receiver is registered in onResume and
 * removed in onPause, so the views update only while the screen is in the foreground, and each
 * broadcast redraws everything from that one intent. The graphic depends on the charging status
 * extra, while the stage texts depend on the plugged extra and the level-to-scale ratio, so the
 * two parts are decided independently.
 */
package com.valdafen.batterysaver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdafen.batterysaver.R;

public class ChargeFastActivity extends AppCompatActivity {

    BatteryStatusTask batteryStatusTask;

    @BindView(R.id.ivPlug)
    ImageView ivPlug;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.tvFastCharge)
    TextView tvFastCharge;

    @BindView(R.id.tvFullCharge)
    TextView tvFullCharge;

    @BindView(R.id.tvTrickleCharge)
    TextView tvTrickleCharge;

    @BindView(R.id.frameBatteryView)
    FrameLayout frameBatteryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_fast);
        ButterKnife.bind(this);
        generalTask();
    }

    private void generalTask() {
        // Sets a toolbar as the action bar with a back arrow; the arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Extra Battery");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        // The toolbar's up arrow is handled like the system back key; other items go to the
        // superclass.
        switch (item.getItemId()) {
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

    @Override
    public void onResume() {
        super.onResume();

        // The null check pairs with onPause clearing the field, so the receiver is registered once
        // per resume and never twice.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            registerReceiver(batteryStatusTask,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here stops broadcasts from touching views while the screen is hidden;
        // nulling the field lets onResume register a fresh receiver.
        if (batteryStatusTask != null) {
            unregisterReceiver(batteryStatusTask);
            batteryStatusTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class BatteryStatusTask extends BroadcastReceiver {

        private static final String BATTERY_LEVEL = "level";
        private static final String BATTERY_STATUS = "status";
        private static final String BATTERY_PLUG = "plugged";
        private static final String BATTERY_SCALE = "scale";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra falls back to 0 when absent; tvStatus shows the raw level without
            // dividing by scale.
            final int level = intent.getIntExtra(BATTERY_LEVEL, 0);
            final int status = intent.getIntExtra(BATTERY_STATUS, 0);
            final int scale = intent.getIntExtra(BATTERY_SCALE, 0);
            final int plug = intent.getIntExtra(BATTERY_PLUG, 0);
            tvStatus.setText(String.valueOf(level));
            Log.d("BAttery", "level " + level);
            // While charging, the text is swapped for the plug icon and the background cycles
            // through five fill images at 400 ms each, one full cycle every 2 s, looping; each
            // broadcast builds a new animation that replaces the previous background.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                ivPlug.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                AnimationDrawable frameAnimation = new AnimationDrawable();
                frameAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_twenty), 400);
                frameAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_fourty), 400);
                frameAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.battery_view_sixty), 400);
                frameAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.batteryview_eiegthty), 400);
                frameAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.battery_view_full), 400);
                frameAnimation.setOneShot(false);
                frameBatteryView.setBackground(frameAnimation);
                frameAnimation.start();
            } else {
                ivPlug.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Levels map to five images in steps of 20: 1–20, 21–40, 41–60, 61–80 and 81–100,
                // so 45 shows the sixty image. A level of 0 or above 100 matches none, and the
                // previous background stays.
                if (level > 0 && level < 21) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_twenty);
                } else if (level > 20 && level < 41) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_fourty);
                } else if (level > 40 && level < 61) {
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_sixty);
                } else if (level > 60 && level < 81) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_eiegthty);
                } else if (level > 80 && level < 101) {
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_full);
                }
            }
            // A plug value of 0 or 3 shows all three stages as waiting, whatever the level.
            if (plug == 0 || plug == 3) {

                tvFastCharge.setText(getString(R.string.fastcharge_waiting));
                tvFullCharge.setText(getString(R.string.fullcharge_waiting));
                tvTrickleCharge.setText(getString(R.string.trickle_waiting));
            } else {
                // Integer division truncates: level 199 with scale 200 gives 99, which still
                // counts as below full.
                int persentage = level * 100 / scale;
                // Stages follow the percentage: up to 80 fast charging is ongoing; 81 to 99, e.g.
                // 85, marks fast as finished while full and trickle run; 100 or more marks full as
                // finished and trickle as ongoing.
                if (persentage <= 80) {
                    tvFastCharge.setText(getString(R.string.fastcharge_ongoing));
                    tvFullCharge.setText(getString(R.string.fullcharge_waiting));
                    tvTrickleCharge.setText(getString(R.string.trickle_waiting));
                } else if (persentage < 100) {
                    tvFastCharge.setText(getString(R.string.fastcharge_finish));
                    tvFullCharge.setText(getString(R.string.fullcharge_ongoing));
                    tvTrickleCharge.setText(getString(R.string.trickle_ongoing));
                } else {
                    tvFastCharge.setText(getString(R.string.fastcharge_finish));
                    tvFullCharge.setText(getString(R.string.fullcharge_finish));
                    tvTrickleCharge.setText(getString(R.string.trickle_ongoing));
                }
            }

        }


    }

}
