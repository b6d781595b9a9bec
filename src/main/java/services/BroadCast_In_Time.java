/*
 * Receives a broadcast with a PunchAction extra. For IN and OUT only, it starts
 * NotificationService with that same action; any other value or a missing extra does nothing.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BroadCast_In_Time extends BroadcastReceiver {
    String punchAction;

    @Override
    public void onReceive(Context context, Intent intent) {

        punchAction = intent.getStringExtra("PunchAction");
        if (punchAction != null) {

           try {
               if (punchAction.equals("IN")) {
                   Intent alarmService = new Intent(context, NotificationService.class);
                   alarmService.putExtra("PunchAction", "IN");
                   // Each start intent gets its own data URI built from the current milliseconds,
                   // so two intents with the same action still differ in their data.
                   alarmService.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                   context.startService(alarmService);
               }

               if (punchAction.equals("OUT")) {
                   Intent alarmService = new Intent(context, NotificationService.class);
                   alarmService.putExtra("PunchAction", "OUT");
                   alarmService.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                   context.startService(alarmService);
               }
           }catch (RuntimeException e){
               // startService can throw at runtime, for example when background service starts are
               // not allowed; the failure is only logged.
               Log.e("BroadCast_In_Time", "Could not start NotificationService", e);
           }


        }

    }
}
