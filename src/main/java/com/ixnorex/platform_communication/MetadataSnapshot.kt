/*
 * A message with no fields: toList gives an empty list, and fromList ignores its input and returns
 * a new instance.
 */
package com.ixnorex.platform_communication

/**
 * Carried by the codec only; no API in this app sends or reads its fields.
 */
class MetadataSnapshot {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): MetadataSnapshot {
      return MetadataSnapshot()
    }
  }
  fun toList(): List<Any?> {
    return listOf()
  }
}
