/*
 * On any broadcast it restarts TimerService by stopping it, where a failure is only logged, and
 * then starting it, so the service's timer begins again from its first delay.
 */
package com.ixsalin.clinisys.demandeconge.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationBroadCast","onReceive");
        try {
            context.stopService(new Intent(context, TimerService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        context.startService(new Intent(context, TimerService.class));
    }
}
