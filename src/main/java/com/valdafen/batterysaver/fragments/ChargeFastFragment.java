/*
 * Shows live charging state: a receiver for ACTION_BATTERY_CHANGED, registered while the fragment
 * is resumed, updates a level number, a plug icon, a battery picture and three charge-stage texts.
 * onViewCreated must bind the views before onResume registers the receiver, because every
 * broadcast writes to them. The receiver is created in onResume and unregistered and nulled in
 * onPause, and the null checks keep it from being registered or unregistered twice. The
 * charge-stage texts depend on the plugged value and on level as a percentage of scale,
 * independently of the picture branch.
 */
package com.valdafen.batterysaver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdafen.batterysaver.R;

public class ChargeFastFragment extends Fragment {
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.ivPlug)
    ImageView ivPlug;
    @BindView(R.id.tvFastCharge)
    TextView tvFastCharge;
    @BindView(R.id.tvFullCharge)
    TextView tvFullCharge;
    @BindView(R.id.tvTrickleCharge)
    TextView tvTrickleCharge;
    @BindView(R.id.frameBatteryView)
    FrameLayout frameBatteryView;
    /**
     * Non-null exactly while registered with the activity; onResume and onPause both test it.
     */
    BatteryStatusTask batteryStatusTask;

    public ChargeFastFragment() {
    }

    public static ChargeFastFragment newInstance() {
        return new ChargeFastFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge_fast, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields from the inflated view; the receiver relies on them being
        // set.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery broadcast is sticky, so registering delivers the current state at once and
        // the views fill without waiting for a change.
        if (batteryStatusTask == null) {
            batteryStatusTask = new BatteryStatusTask();
            getActivity().registerReceiver(batteryStatusTask, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryStatusTask != null) {
            // Unregistering here stops updates while the fragment is not in the foreground;
            // nulling lets the next onResume register a fresh receiver.
            getActivity().unregisterReceiver(batteryStatusTask);
            batteryStatusTask = null;
        }
    }

    private class BatteryStatusTask extends BroadcastReceiver {
        /**
         * Extra keys read from the battery intent; a missing extra reads as 0.
         */
        private static final String BATTERY_LEVEL = "level";
        private static final String BATTERY_STATUS = "status";
        private static final String BATTERY_SCALE = "scale";
        private static final String BATTERY_PLUG = "plugged";

        @Override
        public void onReceive(Context context, Intent intent) {

            int rawlevel = intent.getIntExtra(BATTERY_LEVEL, 0);
            int status = intent.getIntExtra(BATTERY_STATUS, 0);
            int rawscale = intent.getIntExtra(BATTERY_SCALE, 0);
            int plug = intent.getIntExtra(BATTERY_PLUG, 0);

            // The raw level is shown as is, not scaled by rawscale.
            tvStatus.setText(String.valueOf(rawlevel));
            Log.d("BAttery", "level " + rawlevel);
            // While charging, the number is hidden in favour of the plug icon and an animation.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                ivPlug.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                // Cycle through the battery levels while charging
                AnimationDrawable frameAnimation = new AnimationDrawable();
                // Five frames of 400 ms give a 2 second cycle that setOneShot(false) repeats, and
                // each charging broadcast builds a new animation and sets it as the background.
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
                // Ranges are 1–20, 21–40, 41–60, 61–80 and 81–100; a level of 0 or above 100
                // matches none and leaves the previous background in place. Example: level 45
                // selects the sixty picture.
                if (rawlevel > 0 && rawlevel < 21) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_twenty);
                } else if (rawlevel > 20 && rawlevel < 41) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_fourty);
                } else if (rawlevel > 40 && rawlevel < 61) {
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_sixty);
                } else if (rawlevel > 60 && rawlevel < 81) {
                    frameBatteryView.setBackgroundResource(R.drawable.batteryview_eiegthty);
                } else if (rawlevel > 80 && rawlevel < 101) {
                    frameBatteryView.setBackgroundResource(R.drawable.battery_view_full);
                }
            }

            // A plugged value of 0 or 3 resets all three stages to waiting; any other value goes
            // on to the percentage test.
            if (plug == 0 || plug == 3) {
                tvFastCharge.setText(getString(R.string.fastcharge_waiting));
                tvFullCharge.setText(getString(R.string.fullcharge_waiting));
                tvTrickleCharge.setText(getString(R.string.trickle_waiting));
            } else {
                // Integer arithmetic truncates: level 85 of scale 100 gives 85 and takes the first
                // branch, while level 199 of scale 200 gives 99, so the full stage stays ongoing
                // until level equals scale.
                int currentProgress = rawlevel * 100 / rawscale;
                // Up to 80 percent only the fast stage is ongoing; from 81 to 99 fast is finished
                // while full and trickle run; at 100 or more only trickle is ongoing.
                if (currentProgress <= 80) {
                    tvFastCharge.setText(getString(R.string.fastcharge_ongoing));
                    tvFullCharge.setText(getString(R.string.fullcharge_waiting));
                    tvTrickleCharge.setText(getString(R.string.trickle_waiting));
                } else if (currentProgress < 100) {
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
