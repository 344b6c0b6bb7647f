/*
 * Loads the charge-alarm settings from the default shared preferences into a seek bar, a switch
 * and a sound label, and writes each change straight back as it happens. The sound is chosen in
 * the system ringtone picker, whose result arrives in onActivityResult and is stored as Uri text.
 * One button starts DetailActivity. The other pushes TaskKillerFragment over this page on
 * Utils.fragmentStack, which HomeActivity's Back handling later pops.
 */
package com.valdafen.batterysaver.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.activities.DetailActivity;
import com.valdafen.batterysaver.utils.Utils;

/**
 * Settings of the charge alarm that BatteryService, PowerConnectStatusReceiver and
 * BatteryAlertAlarmScreen read: "alarmlevel" (percent, 50 when unset), "isVibrate" and
 * "sounduri". Also opens the battery details and the task killer.
 */
public class SettingsFragment extends Fragment {
    /**
     * Request code matched in onActivityResult to pick out the ringtone picker's result; any other
     * code is passed over.
     */
    private static final int REQ_ALARM_SOUND = 3;

    TextView tvAlarmLevel;
    SeekBar seekAlarmLevel;
    Switch switchVibrate;
    TextView tvSound;
    SharedPreferences sharedPreferences;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        tvAlarmLevel = view.findViewById(R.id.tvAlarmLevel);
        seekAlarmLevel = view.findViewById(R.id.seekAlarmLevel);
        switchVibrate = view.findViewById(R.id.switchVibrate);
        tvSound = view.findViewById(R.id.tvSound);

        int alarmLevel = sharedPreferences.getInt("alarmlevel", 50);
        // Progress is set before the listener is attached, so showing the stored value writes
        // nothing back.
        seekAlarmLevel.setProgress(alarmLevel);
        tvAlarmLevel.setText(alarmLevel + "%");
        seekAlarmLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvAlarmLevel.setText(progress + "%");
                // Stored on every change, whether from a drag or from code, since fromUser is not
                // checked. apply() writes in the background.
                sharedPreferences.edit().putInt("alarmlevel", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // isVibrate defaults to off when never stored. As with the seek bar, the listener is
        // attached after the initial state, so loading writes nothing.
        switchVibrate.setChecked(sharedPreferences.getBoolean("isVibrate", false));
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("isVibrate", isChecked).apply();
            }
        });

        showSound();
        tvSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                // Started from the fragment, so the result is routed back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQ_ALARM_SOUND);
            }
        });

        view.findViewById(R.id.btnDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DetailActivity.class));
            }
        });
        view.findViewById(R.id.btnTaskKiller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskKillerFragment taskKillerFragment = TaskKillerFragment.newInstance();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_container, taskKillerFragment);
                // The page on top is paused and hidden, not removed, so HomeActivity's Back
                // handling can pop the task killer, then show and resume this page again. Pushing
                // keeps the stack in step with what is visible.
                Utils.fragmentStack.lastElement().onPause();
                ft.hide(Utils.fragmentStack.lastElement());
                Utils.fragmentStack.push(taskKillerFragment);
                ft.commit();
            }
        });
    }

    /**
     * Stores the sound picked in the system's ringtone picker as Uri text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the stored sound untouched.
        if (requestCode == REQ_ALARM_SOUND && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null Uri, which the picker returns for a silent choice, is stored as an empty
            // string, and showSound displays that as the no-sound text.
            sharedPreferences.edit().putString("sounduri", uri == null ? "" : uri.toString()).apply();
            showSound();
        }
    }

    private void showSound() {
        String soundUri = sharedPreferences.getString("sounduri", "");
        tvSound.setText(soundUri.isEmpty() ? getString(R.string.no_sound) : soundUri);
    }
}
