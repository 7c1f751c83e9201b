/*
 * Process-wide bridge between native code and Flutter, reached through a lazily created singleton.
 * MainActivity calls start() once the engine exists. It records the activity, registers the push
 * permission launcher, and fills in a Braze instance and messaging service if none were injected.
 * It then builds the module clients and registers each platform service implementation on the
 * binary messenger. The logging, Branch event and deeplink methods forward to objects created in
 * start(), so they need start() to have run first. Push and Zoom notices are only written to the
 * Java logger.
 */
package com.ixnorex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.braze.Braze;
import com.ixnorex.messaging_service.IMessagingService;
import com.ixnorex.messaging_service.MessagingService;
import com.ixnorex.platform_communication.LogEntry;
import com.ixnorex.platform_communication.LogLevel;
import com.ixnorex.platform_communication.ModuleGingerService;
import com.ixnorex.platform_communication.ModuleLoggingService;
import com.ixnorex.platform_communication.PlatformGingerService;
import com.ixnorex.platform_communication.PlatformGingerServiceImpl;
import com.ixnorex.platform_communication.PlatformLoggingService;
import com.ixnorex.platform_communication.PlatformLoggingServiceImpl;
import com.ixnorex.platform_communication.PlatformMetadataService;
import com.ixnorex.platform_communication.PlatformMetadataServiceImpl;
import com.ixnorex.platform_communication.PlatformPushNotificationService;
import com.ixnorex.platform_communication.PlatformPushNotificationServiceImpl;
import com.ixnorex.platform_communication.PlatformVideoMeetingService;
import com.ixnorex.platform_communication.PlatformVideoMeetingServiceImpl;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kotlin.Unit;

public class PlatformService
{
    private final Logger logger = Logger.getLogger(PlatformService.class.getName());
    
    private static PlatformService instance;
    
    /**
     * Can be injected through the constructor; created in start() when none was given.
     */
    private IMessagingService messagingService;
    
    /**
     * This main-looper handler is passed to every service implementation that start() creates.
     */
    public Handler handler;
    
    ModuleLoggingService moduleLoggingService;
    
    ModuleGingerService moduleGingerService;
    
    PlatformGingerServiceImpl platformGingerService;
    
    private Braze braze;
    
    private Activity mainActivity;
    
    /**
     * Set by initPushPromptLauncher and handed to the push notification service. Its result
     * callback calls that service's onPushPermissionResult.
     */
    ActivityResultLauncher requestPermissionLauncher;
    
    PlatformPushNotificationServiceImpl pushNotificationService;
    
    public PlatformService (Handler handler, Braze braze, IMessagingService messagingService)
    {
        this.handler = handler;
        this.braze = braze;
        this.messagingService = messagingService;
    }
    
    /**
     * The singleton starts with a main-looper handler and null Braze and messaging service, which
     * start() later replaces with defaults.
     */
    public static PlatformService getInstance ()
    {
        if (PlatformService.instance == null)
        {
            PlatformService.instance = new PlatformService (new Handler (Looper.getMainLooper ()), null, null);
        }
        
        return PlatformService.instance;
    }
    
    public void initPushPromptLauncher ()
    {
        // The cast requires the activity given to start() to be a MainActivity. The callback reads
        // pushNotificationService only when a result arrives, so it sees the instance that start()
        // assigns after this call.
        this.requestPermissionLauncher = ((MainActivity) this.mainActivity).registerForActivityResult (new ActivityResultContracts.RequestPermission (), isGranted -> {
            logger.fine ("Push permission granted: " + isGranted);
            this.pushNotificationService.onPushPermissionResult (isGranted);
        });
    }
    
    public void log (LogRecord record)
    {
        // The logger name is changed before the record goes to the Java logger. Then the message
        // and level are forwarded to Flutter. LogLevel.valueOf throws IllegalArgumentException for
        // a level name with no matching constant.
        record.setLoggerName ("Android PlatformService");
        logger.log (record);
        this.moduleLoggingService.log (new LogEntry (record.getMessage (), LogLevel.valueOf (record.getLevel ().getName ())), result -> {
            return Unit.INSTANCE;
        });
    }
    
    public void receivedBranchEvent (String params)
    {
        // The reply is ignored; the lambda only returns Unit, as a Kotlin function type requires.
        this.moduleGingerService.receivedBranchEvent (params, result -> {
            return Unit.INSTANCE;
        });
    }
    
    public void receivedPushNotification (Map<String, String> pushData)
    {
        logger.fine ("Received push notification: " + pushData);
    }
    
    public void setPendingDeeplink (String deeplink)
    {
        this.platformGingerService.setPendingDeeplink (deeplink);
    }
    
    public void start (BinaryMessenger binaryMessenger, Context context, Activity activity)
    {
        this.mainActivity = activity;
        
        this.initPushPromptLauncher ();
        
        // Instances injected through the constructor are kept; only null ones are replaced.
        if (this.braze == null)
        {
            this.braze = Braze.getInstance (context);
        }
        
        if (this.messagingService == null)
        {
            this.messagingService = new MessagingService ();
        }
        
        // These module clients must exist before platformGingerService and the push service,
        // because both receive moduleGingerService.
        this.moduleGingerService = new ModuleGingerService (binaryMessenger, "");
        this.moduleLoggingService = new ModuleLoggingService (binaryMessenger, "");
        this.platformGingerService = new PlatformGingerServiceImpl (context, this.handler, this.braze, this.messagingService, this.moduleGingerService);
        
        PlatformGingerService.Companion.setUp (binaryMessenger, this.platformGingerService, "");
        PlatformLoggingService.Companion.setUp (binaryMessenger, new PlatformLoggingServiceImpl (this.handler, this.braze), "");
        PlatformVideoMeetingService.Companion.setUp (binaryMessenger, new PlatformVideoMeetingServiceImpl (context, this.handler), "");
        // The launcher passed here is the one initPushPromptLauncher set at the top of start().
        this.pushNotificationService = new PlatformPushNotificationServiceImpl (context, this.handler, this.braze, this.messagingService, this.requestPermissionLauncher, this.moduleGingerService);
        PlatformPushNotificationService.Companion.setUp (binaryMessenger, this.pushNotificationService, "");
        PlatformMetadataService.Companion.setUp (binaryMessenger, new PlatformMetadataServiceImpl (this.handler), "");
    }
    
    public void zoomStatusChanged (String status)
    {
        this.logger.fine ("Zoom status changed: " + status);
    }
}
