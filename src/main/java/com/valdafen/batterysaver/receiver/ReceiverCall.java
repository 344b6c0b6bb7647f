/*
 * Starts BatteryService on every broadcast it receives, whatever the action, logging the action
 * first; if the service is already running, another start just delivers one more onStartCommand.
 */
package com.valdafen.batterysaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdafen.batterysaver.services.BatteryService;

public class ReceiverCall extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverCall", "intent " + intent.getAction());
        Intent intentService = new Intent(context, BatteryService.class);
        context.startService(intentService);
    }
}
