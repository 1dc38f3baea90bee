/*
 * Handles the broadcasts a push library sends when its notification is clicked, dismissed or has a
 * button pressed, telling them apart by action strings prefixed with the app's package name. Only
 * a click opens a screen. The receiver reads the launch type saved in default SharedPreferences,
 * clears it, and uses it to choose between MainActivity and ExtendContractActivity. Dismissals and
 * button clicks are only logged.
 */
package org.miravik.tavanmandelevator.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.miravik.tavanmandelevator.activities.ExtendContractActivity;
import org.miravik.tavanmandelevator.activities.MainActivity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int launchType = sharedPreferences.getInt("LUNCH_TYPE", 0);
            // The type is reset to 0 and committed before branching, so a saved type applies to
            // one broadcast only.
            editor.putInt("LUNCH_TYPE", 0);
            editor.commit();
            Log.i("Pushe", "Broadcast called");
            // getAction() may return null; the resulting NullPointerException from equals is
            // caught below and only printed.
            if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_CLICKED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_CLICKED received");

                Intent launchIntent = new Intent(context, MainActivity.class);
                // Types 1 and 2 put an int extra, while type 3 puts a boolean under the same key,
                // so the receiving screen must read it with the matching type. Any other value
                // opens MainActivity with no extra.
                if (launchType == 1) {
                    launchIntent.putExtra("FROM_NOTIFICATION", 1);
                } else if (launchType == 2) {
                    launchIntent.putExtra("FROM_NOTIFICATION", 2);
                } else if (launchType == 3) {
                    launchIntent = new Intent(context, ExtendContractActivity.class);

                    launchIntent.putExtra("CONTRACT_ID", sharedPreferences.getInt("CONTRACT_ID", 0));
                    launchIntent.putExtra("FROM_NOTIFICATION", true);
                }

                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                // Activity; CLEAR_TASK removes the screens already in that task.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launchIntent);
            } else if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_DISMISSED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_DISMISSED received");
                // Notification dismissed
            } else if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_BTN_CLICKED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_BTN_CLICKED received. BtnId =  "
                        + intent.getStringExtra("pushe_notif_btn_id"));
                // A btn is clicked
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
