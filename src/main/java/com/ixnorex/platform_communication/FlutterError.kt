/*
 * A Throwable carrying an error code string, with an optional message and details.
 */
package com.ixnorex.platform_communication

class FlutterError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()
