/*
 * Sets up app-wide SDKs when the process starts. Branch is created in debug mode first, then
 * Braze's activity lifecycle listener is registered before any activity is created.
 */
package com.ixnorex;

import com.braze.BrazeActivityLifecycleCallbackListener;

import io.branch.referral.Branch;
import io.flutter.app.FlutterApplication;

public class PlatformApplication extends FlutterApplication
{
    private void initAppBoy ()
    {
        registerActivityLifecycleCallbacks (new BrazeActivityLifecycleCallbackListener ());
    }
    
    private void initBranch ()
    {
        Branch.getInstance (this);
        Branch.enableDebugMode ();
        Branch.getAutoInstance (this);
    }
    
    @Override
    public void onCreate ()
    {
        super.onCreate ();
        initBranch ();
        initAppBoy ();
    }
}
