/*
 * Implements the metadata interface, which declares no methods, and holds only a Handler.
 */
package com.ixnorex.platform_communication

import android.os.Handler

class PlatformMetadataServiceImpl(
  private val handler: Handler
) : PlatformMetadataService
