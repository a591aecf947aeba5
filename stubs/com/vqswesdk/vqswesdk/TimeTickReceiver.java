// Stand-in for an outside SDK's receiver that no registry serves: it logs each time tick it receives.
package com.vqswesdk.vqswesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeTickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TimeTickReceiver", "received " + intent.getAction());
    }
}
