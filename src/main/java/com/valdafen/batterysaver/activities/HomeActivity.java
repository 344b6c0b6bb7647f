package com.valdafen.batterysaver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.fragments.BatteryFragment;
import com.valdafen.batterysaver.services.BatteryService;
import com.valdafen.batterysaver.utils.Utils;

/**
 * The launcher. Holds the home screen and the pages pushed over it on Utils.fragmentStack, and
 * starts the battery service.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            BatteryFragment batteryFragment = BatteryFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, batteryFragment).commit();
            Utils.fragmentStack.clear();
            Utils.fragmentStack.push(batteryFragment);
        }
        startService(new Intent(this, BatteryService.class));
    }

    /**
     * Removes the page on top and shows and resumes the one below it; on the home screen itself
     * Back closes the app.
     */
    @Override
    public void onBackPressed() {
        if (Utils.fragmentStack.size() > 1) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(Utils.fragmentStack.pop());
            Fragment fragment = Utils.fragmentStack.lastElement();
            fragment.onResume();
            ft.show(fragment);
            ft.commit();
        } else {
            super.onBackPressed();
        }
    }
}
