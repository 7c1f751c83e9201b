/*
 * Wraps one status so it travels as a one-element list. fromList expects element zero to be
 * already decoded as the enum, which the codec's tag 135 provides.
 */
package com.ixnorex.platform_communication

data class ContentConsumptionStatusWrapper (
  val status: ContentConsumptionStatus
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): ContentConsumptionStatusWrapper {
      val status = pigeonVar_list[0] as ContentConsumptionStatus
      return ContentConsumptionStatusWrapper(status)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      status,
    )
  }
}
