/*
 * Starts KeyMonitorService for any broadcast it receives, without checking the action. A repeat
 * start of a running service does not run its onCreate again.
 */
package com.belvarex.lamp.collectionservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvarex.lamp.collectionservice.keys.KeyMonitorService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,KeyMonitorService.class));
    }

}
