/*
 * Lets the user edit a custom power profile: Wi-Fi and Bluetooth switches, a brightness
 * percentage, a screen sleep time and a sound mode. onCreate loads saved values from the default
 * SharedPreferences into the views. The brightness and sleep dialogs write their choice back into
 * the on-screen labels, and the sound rows keep one radio checked. Those views and selectSleepItem
 * are the state that onbtnOKClick reads when it saves. OK first sends the user to any missing
 * system permission screen, then saves and returns RESULT_OK; every other exit returns
 * RESULT_CANCELED.
 */
package com.valdafen.batterysaver.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdafen.batterysaver.R;

import java.util.ArrayList;

public class CustomizedActivity extends AppCompatActivity {

    @BindView(R.id.switchWifi)
    Switch switchWifi;
    @BindView(R.id.switchBluetooth)
    Switch switchBluetooth;
    @BindView(R.id.tvBrigthnesslevel)
    TextView tvBrigthnesslevel;
    @BindView(R.id.radioMute)
    RadioButton radioMute;
    @BindView(R.id.radioVibrate)
    RadioButton radioVibrate;
    @BindView(R.id.radioSound)
    RadioButton radioSound;
    @BindView(R.id.tvSleepLevel)
    TextView tvSleepLevel;

    /**
     * Default preferences of the application context; onCreate reads and onbtnOKClick writes the
     * same keys, so key names and value types must match in both places.
     */
    SharedPreferences sharedPreferences;
    /**
     * Sleep-time labels in display order; the position in this list, not a time value, is what
     * gets stored under sleep_time and is the adapter's row index.
     */
    ArrayList<String> sleepModeItem=new ArrayList<>();
    /**
     * Set each time the sleep dialog opens so the adapter's click handler can dismiss it; it keeps
     * pointing at the last dialog afterwards.
     */
    Dialog sleepDialog=null;
    /**
     * Index into sleepModeItem; 3 maps to "30 sec", matching the label shown when nothing is
     * saved, and it is saved as is on OK even if the sleep dialog is never opened.
     */
    int selectSleepItem=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized);
        ButterKnife.bind(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sleepModeItem.add("5 sec");
        sleepModeItem.add("10 sec");
        sleepModeItem.add("15 sec");
        sleepModeItem.add("30 sec");
        sleepModeItem.add("45 sec");
        sleepModeItem.add("1 min");
        sleepModeItem.add("2 min");
        sleepModeItem.add("5 min");
        sleepModeItem.add("10 min");
        sleepModeItem.add("15 min");
        sleepModeItem.add("20 min");
        sleepModeItem.add("25 min");
        sleepModeItem.add("30 min");
        // Unset keys fall back to false, so a first run shows both switches off.
        if(sharedPreferences.getBoolean("is_wifi_on",false))  //check is wifi is on or off
            switchWifi.setChecked(true);
        if(sharedPreferences.getBoolean("is_bluetooth_on",false))  //check is bluetooth is on or off
            switchBluetooth.setChecked(true);
        // A stored 0 is treated the same as no value, so the label falls back to 50%; this label
        // text, percent sign included, is what onbtnOKClick later parses.
        if(sharedPreferences.getInt("brigthness",0)!=0)  //check whether a brigthness level is saved
            tvBrigthnesslevel.setText(sharedPreferences.getInt("brigthness",0)+"%");
        else
            tvBrigthnesslevel.setText("50%");
        
        // A saved index replaces the default 3; e.g. a stored 7 selects "5 min". The stored value
        // is used directly as a list index, so it has to stay within the 13 entries.
        if(sharedPreferences.getInt("sleep_time",-1)!=-1)
        {
            selectSleepItem=sharedPreferences.getInt("sleep_time",-1);
            tvSleepLevel.setText(sleepModeItem.get(selectSleepItem));
        }
        else
            tvSleepLevel.setText("30 sec");
        // Sound mode is stored as the text of a string resource; an empty or unset value selects
        // sound, and a value matching none of the three leaves the radios as the layout sets them.
        if(sharedPreferences.getString("sound_mode","").isEmpty() || sharedPreferences.getString("sound_mode","").equals(getString(R.string.sound)))
            radioSound.setChecked(true);
        else if(sharedPreferences.getString("sound_mode","").equals(getString(R.string.mute)))
            radioMute.setChecked(true);
        else if(sharedPreferences.getString("sound_mode","").equals(getString(R.string.vibration)))
            radioVibrate.setChecked(true);

    }

    /**
     * Opens a full-width brightness picker whose label always starts at 50%; the chosen value
     * reaches the main screen only when the dialog closes.
     */
    @OnClick(R.id.linearBrigthness)
    protected void onlinearBrigthnessClick()
    {
        final Dialog dialog =new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.brigthness_selection_popup);
        final TextView tvLevel=dialog.findViewById(R.id.tvLevel);
        final SeekBar seekBar=dialog.findViewById(R.id.seekBar);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // getWindow can return null for a dialog, so the width is forced to the display width only
        // when a window exists.
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = display.getWidth();
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
        tvLevel.setText("50%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values of 3 or less snap the bar back to 3 and show 3%, so the smallest
                // brightness that can be chosen is 3%; e.g. dragging to 1 shows 3%.
                if(progress>3)
                    tvLevel.setText(progress+"%");
                else {
                    tvLevel.setText("3%");
                    seekBar.setProgress(3);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Any way of closing the dialog, including back or an outside tap, copies the popup label
        // to the main brightness label, so the last value shown is kept.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tvBrigthnesslevel.setText(tvLevel.getText().toString());
            }
        });

    }

    /**
     * Builds a new list dialog on each click and keeps it in sleepDialog; a row tap in
     * SleepItemAdapter updates selectSleepItem and the label, then closes it.
     */
    @OnClick(R.id.linearSleep)
    protected void onlinearSleepClick()
    {
        sleepDialog=new Dialog(this);
        sleepDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sleepDialog.setContentView(R.layout.sleep_time_popup);
        RecyclerView rvSleepModeItem=sleepDialog.findViewById(R.id.rvSleepModeItem);
        rvSleepModeItem.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(sleepDialog.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSleepModeItem.setLayoutManager(linearLayoutManager);
        rvSleepModeItem.setAdapter(new CustomizedActivity.SleepItemAdapter());
        sleepDialog.show();

    }

    /**
     * The three sound rows act as one group by hand: each handler checks its own radio and
     * unchecks the other two, so exactly one is checked when onbtnOKClick saves.
     */
    @OnClick(R.id.linearMute)
    protected void onlinearMuteClick()
    {
        radioMute.setChecked(true);
        radioVibrate.setChecked(false);
        radioSound.setChecked(false);
    }

    @OnClick(R.id.linearVibrate)
    protected void onlinearVibrateClick()
    {
        radioVibrate.setChecked(true);
        radioMute.setChecked(false);
        radioSound.setChecked(false);
    }

    @OnClick(R.id.linearSound)
    protected void onlinearSoundClick()
    {
        radioSound.setChecked(true);
        radioMute.setChecked(false);
        radioVibrate.setChecked(false);
    }

    /**
     * Each click handles only the first missing grant: the write-settings screen first, then
     * notification-policy access, and values are saved only when both are granted. Below API 23
     * both checks pass and saving happens at once.
     */
    @OnClick(R.id.btnOK)
    protected void onbtnOKClick()
    {
        if (!checkSystemWritePermission()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if(!checkNotificationPolicy())
        {
            Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivity(i);
        }
        else
        {
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("is_wifi_on",switchWifi.isChecked());
            editor.putBoolean("is_bluetooth_on",switchBluetooth.isChecked());
            // The label always ends in a percent sign, so dropping the last character leaves the
            // number; "75%" is stored as 75.
            String brigth=tvBrigthnesslevel.getText().toString();
            editor.putInt("brigthness",Integer.parseInt(brigth.substring(0,brigth.length()-1)));
            // Stores the list index, not seconds; e.g. "1 min" is stored as 5.
            editor.putInt("sleep_time",selectSleepItem);
            if(radioMute.isChecked())
                editor.putString("sound_mode",getString(R.string.mute));
            else if(radioVibrate.isChecked())
                editor.putString("sound_mode",getString(R.string.vibration));
            else if(radioSound.isChecked())
                editor.putString("sound_mode",getString(R.string.sound));

            // apply writes in the background; RESULT_OK tells the caller the profile was saved.
            editor.apply();
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Below API 23 writing system settings needs no runtime grant, so true is returned; from 23 on
     * the answer comes from Settings.System.canWrite.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            retVal = Settings.System.canWrite(this);
            Log.d("TAG", "Can Write Settings: " + retVal);
        }
        return retVal;
    }

    /**
     * Returns true below API 23; from 23 on it returns whether the app has been granted
     * notification-policy access.
     */
    private boolean checkNotificationPolicy() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !notificationManager.isNotificationPolicyAccessGranted());
    }

    @OnClick(R.id.btnDismiss)
    protected void onbtnDismissClick()
    {
        onBackPressed();
    }

    @OnClick(R.id.iv_back)
    protected void onivBackClick()
    {
        onBackPressed();
    }

    /**
     * The dismiss button and the back icon both route here, so every exit other than OK reports
     * RESULT_CANCELED and drops unsaved edits.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Lists sleepModeItem in the sleep dialog; it reads and writes the activity's fields directly,
     * so it works only as an inner class of this activity.
     */
    private class SleepItemAdapter extends RecyclerView.Adapter<SleepItemAdapter.ViewHolder>
    {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_sleepmode,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // getAdapterPosition is read again at click time, so a tap uses the row's current
            // position rather than the one captured at bind.
            holder.tvItem.setText(sleepModeItem.get(holder.getAdapterPosition()));
            holder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row records its index for saving, shows its label and closes the
                    // dialog if it is still showing.
                    selectSleepItem=holder.getAdapterPosition();
                    tvSleepLevel.setText(sleepModeItem.get(holder.getAdapterPosition()));
                    if(sleepDialog!=null && sleepDialog.isShowing())
                        sleepDialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return sleepModeItem.size();
        }

        public class ViewHolder extends  RecyclerView.ViewHolder
        {
            TextView tvItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvItem=itemView.findViewById(R.id.tvItem);
            }
        }
    }
}
