/*
 * Hosts the Flutter UI and passes incoming links to PlatformService, which it starts once the
 * Flutter engine is configured. Plain intent links in the gingerio scheme are stored as a pending
 * deeplink. Branch links arrive through the session callback started in onStart. On a cold start
 * with no Flutter UI drawn yet, they are stored as pending; otherwise they are sent straight to
 * Flutter. The static isVisible flag follows resume and pause for the push receiver, and each
 * resume also asks an initialized Zoom SDK to return to its meeting.
 */
package com.ixnorex;

import android.content.Intent;
import android.net.Uri;

import io.branch.referral.Branch;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.ZoomSDK;

public class MainActivity extends FlutterFragmentActivity
{
    
    /**
     * Set by onNewIntent and cleared at the end of every Branch session callback, so it is true
     * only for a Branch result that follows a new intent on an existing activity.
     */
    private boolean appResumingFromBackground = false;
    
    /**
     * Static, so AppboyBroadcastReceiver can read it without an activity reference; it is true
     * only between onResume and onPause.
     */
    protected static boolean isVisible = false;
    
    /**
     * Acts only on results whose +clicked_branch_link is true. With the engine absent or not yet
     * drawing and no warm resume, just the deeplink value is parked; otherwise the whole parameter
     * object goes to Flutter as JSON text. A missing key throws JSONException, which is logged at
     * SEVERE.
     */
    private void maybeHandleIncomingBranchAppLink (JSONObject referringParams)
    {
        try
        {
            if (referringParams != null && referringParams.getBoolean ("+clicked_branch_link"))
            {
                if ((getFlutterEngine () == null || !getFlutterEngine ().getRenderer ().isDisplayingFlutterUi ()) && !appResumingFromBackground)
                {
                    String deeplink = referringParams.getString ("deeplink");
                    PlatformService.getInstance ().setPendingDeeplink (deeplink);
                    PlatformService.getInstance ().log (new LogRecord (Level.INFO, "Deferred Branch Deeplink: " + deeplink));
                }
                else
                {
                    PlatformService.getInstance ().log (new LogRecord (Level.INFO, "Sending Incoming Branch Deeplink Params to Flutter: " + referringParams.toString ()));
                    PlatformService.getInstance ().receivedBranchEvent (referringParams.toString ());
                }
            }
        }
        catch (JSONException e)
        {
            PlatformService.getInstance ().log (new LogRecord (Level.SEVERE, "BRANCH EVENT: " + e.getMessage ()));
        }
    }
    
    private void maybeHandleIncomingDeeplink ()
    {
        Uri data = getIntent ().getData ();
        // Intents flagged branch_intent are skipped here and handled only through the Branch
        // session callback.
        boolean presentOnBranchIntent = getIntent ().getBooleanExtra ("branch_intent", false);
        if (data != null && !presentOnBranchIntent)
        {
            String deeplink = data.toString ();
            
            if (deeplink.startsWith ("gingerio://"))
            {
                PlatformService.getInstance ().log (new LogRecord (Level.INFO, "Incoming Deeplink: " + deeplink));
                PlatformService.getInstance ().setPendingDeeplink (deeplink);
            }
        }
    }
    
    private void maybeResumeZoomMeeting ()
    {
        ZoomSDK zoomSDK = ZoomSDK.getInstance ();
        if (!zoomSDK.isInitialized () || zoomSDK.getMeetingService () == null) return;
        zoomSDK.getMeetingService ().returnToMeeting (this);
    }
    
    @Override
    public void configureFlutterEngine (FlutterEngine flutterEngine)
    {
        // PlatformService must be started before the deeplink check, because setPendingDeeplink
        // uses the ginger service that start() creates.
        GeneratedPluginRegistrant.registerWith (flutterEngine);
        PlatformService.getInstance ().start (flutterEngine.getDartExecutor ().getBinaryMessenger (), getApplicationContext (), this);
        maybeHandleIncomingDeeplink ();
    }
    
    @Override
    protected void onNewIntent (Intent intent)
    {
        // Makes the next Branch callback send its link straight to Flutter instead of parking it.
        appResumingFromBackground = true;
        // Branch opens a new session for a link that comes through onNewIntent only when asked
        // to; without this extra the link is dropped.
        intent.putExtra ("branch_force_new_session", true);
        // This must come before the deeplink check and the later onStart, because both read
        // getIntent().
        setIntent (intent);
        maybeHandleIncomingDeeplink ();
        super.onNewIntent (intent);
    }
    
    @Override
    protected void onResume ()
    {
        super.onResume ();
        isVisible = true;
        PlatformService.getInstance ().log (new LogRecord (Level.INFO, "App Foregrounded"));
        maybeResumeZoomMeeting ();
    }
    
    /**
     * Starts a Branch session for the data of the current intent.
     */
    @Override
    public void onStart ()
    {
        super.onStart ();
        
        // A session is started on every onStart with the current intent's data. The callback
        // resets appResumingFromBackground whether or not Branch reported an error.
        Branch.getInstance ().initSession ((referringParams, error) ->
        {
            if (error == null)
            {
                maybeHandleIncomingBranchAppLink (referringParams);
            }
            else
            {
                PlatformService.getInstance ().log (new LogRecord (Level.SEVERE, "BRANCH EVENT: " + error.getMessage ()));
            }
            appResumingFromBackground = false;
        }, this.getIntent ().getData (), this);
    }
    
    @Override
    protected void onPause ()
    {
        super.onPause ();
        isVisible = false;
        PlatformService.getInstance ().log (new LogRecord (Level.INFO, "App Backgrounded"));
    }
}
