/*
 * Extends Flutter's standard message codec with tag bytes 129 to 142 so these enums and records
 * can cross the platform channel. Writing emits a tag byte and then the payload, which is an
 * enum's raw integer or a record's toList() list. Reading decodes that payload and rebuilds the
 * value through ofRaw or fromList. The tag numbers must stay paired between the two methods, and
 * any other value uses the standard codec.
 */
package com.ixnorex.platform_communication

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object HeadspacePlatformServicesPigeonCodec : StandardMessageCodec() {
  /**
   * The base codec calls this after reading a type byte. Tags not listed here go to the superclass
   * so that ordinary values still decode.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      129.toByte() -> {
        // A null payload skips the lookup, and an unmatched integer makes ofRaw return null, so
        // the result is null rather than an error. For example, tag 129 followed by 3 yields
        // PLAYERS.
        return (readValue(buffer) as Int?)?.let {
          HSFeatures.ofRaw(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          HSEventType.ofRaw(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          HostAppEnvironment.ofRaw(it)
        }
      }
      132.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          LogLevel.ofRaw(it)
        }
      }
      133.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          TrackingEventType.ofRaw(it)
        }
      }
      134.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          TrackingAttributeKey.ofRaw(it)
        }
      }
      135.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ContentConsumptionStatus.ofRaw(it)
        }
      }
      136.toByte() -> {
        // as? yields null for a payload that is not a list, so no record is built. List elements
        // were decoded recursively, so nested tagged values arrive already typed.
        return (readValue(buffer) as? List<Any?>)?.let {
          Auth0Token.fromList(it)
        }
      }
      137.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          UnsupportedLanguageProps.fromList(it)
        }
      }
      138.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          MetadataSnapshot.fromList(it)
        }
      }
      139.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          LogEntry.fromList(it)
        }
      }
      140.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          TrackingAttribute.fromList(it)
        }
      }
      141.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          TrackingEvent.fromList(it)
        }
      }
      142.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ContentConsumptionStatusWrapper.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is HSFeatures -> {
        stream.write(129)
        // The raw value goes back through writeValue, so the base codec encodes it as a plain
        // integer. For example, HSEventType.OTHER becomes byte 130 followed by integer 2.
        writeValue(stream, value.raw)
      }
      is HSEventType -> {
        stream.write(130)
        writeValue(stream, value.raw)
      }
      is HostAppEnvironment -> {
        stream.write(131)
        writeValue(stream, value.raw)
      }
      is LogLevel -> {
        stream.write(132)
        writeValue(stream, value.raw)
      }
      is TrackingEventType -> {
        stream.write(133)
        writeValue(stream, value.raw)
      }
      is TrackingAttributeKey -> {
        stream.write(134)
        writeValue(stream, value.raw)
      }
      is ContentConsumptionStatus -> {
        stream.write(135)
        writeValue(stream, value.raw)
      }
      is Auth0Token -> {
        stream.write(136)
        // Writing the list recursively gives any enum or record elements their own tags.
        writeValue(stream, value.toList())
      }
      is UnsupportedLanguageProps -> {
        stream.write(137)
        writeValue(stream, value.toList())
      }
      is MetadataSnapshot -> {
        stream.write(138)
        writeValue(stream, value.toList())
      }
      is LogEntry -> {
        stream.write(139)
        writeValue(stream, value.toList())
      }
      is TrackingAttribute -> {
        stream.write(140)
        writeValue(stream, value.toList())
      }
      is TrackingEvent -> {
        stream.write(141)
        writeValue(stream, value.toList())
      }
      is ContentConsumptionStatusWrapper -> {
        stream.write(142)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
