/*
 * Handles push notification broadcasts from the Braze SDK by their intent action. Each intent
 * first logs how long its notification has existed, if a receipt timestamp is present. A received
 * push clears this app's notifications while MainActivity is resumed, then copies the message and
 * task ids into a map for the PlatformService singleton. An opened push is routed by the Braze
 * utility, and deleted or unknown actions are only logged.
 */
package com.ixnorex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braze.push.BrazeNotificationUtils;
import com.braze.support.BrazeLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppboyBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = BrazeLogger.getBrazeLogTag (AppboyBroadcastReceiver.class);
    
    /**
     * Elapsed time is now minus the receipt stamp, truncated to whole seconds: a stamp 2500 ms old
     * logs 2 seconds. Intents with no extras or no stamp log nothing.
     */
    private void logNotificationDuration (Intent intent)
    {
        Bundle extras = intent.getExtras ();
        if (extras != null && extras.containsKey ("appboy_push_received_timestamp"))
        {
            long pushReceivedTimeMs = extras.getLong ("appboy_push_received_timestamp");
            long currentTimeMs = System.currentTimeMillis ();
            long notificationVisibleTimeMs = currentTimeMs - pushReceivedTimeMs;
            long notificationVisibleTimeSeconds = TimeUnit.MILLISECONDS.toSeconds (notificationVisibleTimeMs);
            
            Log.i (TAG, "Notification active for " + notificationVisibleTimeSeconds + " seconds.");
        }
    }
    
    @Override
    public void onReceive (Context context, Intent intent)
    {
        String action = intent.getAction ();
        Log.d (TAG, String.format ("Received intent with action %s", action));
        
        logNotificationDuration (intent);
        if ("com.braze.push.intent.NOTIFICATION_RECEIVED".equals (action))
        {
            Log.d (TAG, "Received push notification.");
            
            // MainActivity sets isVisible in onResume and clears it in onPause, so the cancel
            // happens only while the activity is resumed.
            if (MainActivity.isVisible)
                ((NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE)).cancelAll ();
            
            Map<String, String> messageMap = new HashMap<> ();
            
            Bundle extras = intent.getExtras ();
            if (extras != null)
            {
                // The Braze payload is a nested bundle under "extra". A value there that is not a
                // Bundle throws ClassCastException. If it is absent, the map stays empty but is
                // still passed on.
                Bundle braze = (Bundle) extras.get ("extra");
                if (braze != null)
                {
                    // A missing id is stored as an empty string, so both keys are present whenever
                    // the nested bundle exists.
                    messageMap.put ("message_id", braze.get ("message_id") != null ? String.valueOf (braze.get ("message_id")) : "");
                    messageMap.put ("task_id", braze.get ("task_id") != null ? String.valueOf (braze.get ("task_id")) : "");
                }
            }
            
            PlatformService.getInstance ().receivedPushNotification (messageMap);
        }
        else if ("com.braze.push.intent.NOTIFICATION_OPENED".equals (action))
        {
            Log.d (TAG, "Notification opened");
            BrazeNotificationUtils.routeUserWithNotificationOpenedIntent (context, intent);
        }
        else if ("com.braze.push.intent.NOTIFICATION_DELETED".equals (action))
        {
            Log.d (TAG, "Received push notification deleted intent.");
        }
        else
        {
            Log.d (TAG, String.format ("Ignoring intent with unsupported action %s", action));
        }
    }
}
