/*
 * Provides modules with string resource lookup by resource id and access to the application
 * Context.
 */
package us.zoom.module.api;

import android.content.Context;

import androidx.annotation.StringRes;

import us.zoom.proguard.IModuleService;

public interface IContextService extends IModuleService {
    String getString(@StringRes final int messageResId);
    
    Context getApplicationContext();
}
