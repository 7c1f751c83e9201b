/*
 * One log line for the Dart bridge: toList flattens it to [message, level], and fromList rebuilds
 * it from that same order.
 */
package com.ixnorex.platform_communication

data class LogEntry (
  val message: String,
  val level: LogLevel
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): LogEntry {
      val message = pigeonVar_list[0] as String
      val level = pigeonVar_list[1] as LogLevel
      return LogEntry(message, level)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      message,
      level,
    )
  }
}
