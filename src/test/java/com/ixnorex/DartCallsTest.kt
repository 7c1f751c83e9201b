/*
 * Checks calls that the native side makes into Dart on a launched Shell activity. DartSide.listen
 * registers a Dart-side handler and returns the list its messages land in. Log records sent
 * through PlatformService reach Dart as LogEntry values. ModuleGingerService calls report through
 * their callback: a channel-error FlutterError when no handler exists, Unit on success, and a
 * FlutterError built from a three-element reply list.
 */
package com.ixnorex

import com.ixnorex.platform_communication.FlutterError
import com.ixnorex.platform_communication.LogEntry
import com.ixnorex.platform_communication.LogLevel
import com.ixnorex.platform_communication.ModuleGingerService
import io.flutter.embedding.android.DartSide
import java.util.logging.Level
import java.util.logging.LogRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Native-to-Dart calls: what Dart receives, and what the native callback gets back. */
@RunWith(RobolectricTestRunner::class)
class DartCallsTest {
  @Test
  fun logEntriesReachDartAndDartErrorsAndMissingHandlersReachTheCallback() {
    val activity = Shell.launch(null).get()
    val entries = DartSide.listen(activity, "ModuleLoggingService.log")
    PlatformService.getInstance().log(LogRecord(Level.SEVERE, "boom"))
    PlatformService.getInstance().log(LogRecord(Level.INFO, "fine"))
    // Level.SEVERE maps to LogLevel.SEVERE and Level.INFO to LogLevel.INFO, with the messages kept
    // in send order.
    assertEquals(listOf(LogEntry("boom", LogLevel.SEVERE), LogEntry("fine", LogLevel.INFO)), entries)

    val results = mutableListOf<Result<Unit>>()
    val module = ModuleGingerService(DartSide.messenger(activity), "")
    // This call runs before any handler is registered, so its callback must get the channel-error.
    module.receivedBranchEvent("{}") { results.add(it) } // no Dart handler
    val events = DartSide.listen(activity, "ModuleGingerService.receivedBranchEvent")
    module.receivedBranchEvent("{\"a\":1}") { results.add(it) }
    // Replaces the listening handler. From here on, the call's reply is a three-element list, read
    // as error code, message and details.
    DartSide.messenger(activity).setMessageHandler(DartSide.PREFIX + "ModuleGingerService.receivedBranchEvent") { _, reply ->
      reply.reply(ModuleGingerService.codec.encodeMessage(listOf("bad", "no params", 5)))
    }
    module.receivedBranchEvent("{}") { results.add(it) }

    // Only the middle payload reached the listener: the first had no handler, and the replacing
    // handler took the third.
    assertEquals(listOf("{\"a\":1}"), events)
    val noHandler = results[0].exceptionOrNull() as FlutterError
    assertEquals(listOf("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.hs_platform_services.ModuleGingerService.receivedBranchEvent'."),
      listOf(noHandler.code, noHandler.message))
    // A call that succeeds with no return value completes with Unit.
    assertEquals(Unit, results[1].getOrNull())
    val dartError = results[2].exceptionOrNull() as FlutterError
    assertEquals(listOf<Any?>("bad", "no params", 5), listOf(dartError.code, dartError.message, dartError.details))
  }
}
