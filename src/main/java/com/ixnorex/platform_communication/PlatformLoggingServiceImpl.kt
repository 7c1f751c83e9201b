/*
 * Implements the logging interface, which declares no methods, and keeps a Handler and a nullable
 * Braze.
 */
package com.ixnorex.platform_communication

import android.os.Handler
import com.braze.Braze

class PlatformLoggingServiceImpl(
  private val handler: Handler,
  private val braze: Braze?
) : PlatformLoggingService
