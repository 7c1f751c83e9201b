/*
 * Holds nine text values for a sheet and an info message, and converts them to and from a
 * positional list in one fixed order.
 */
package com.ixnorex.platform_communication

data class UnsupportedLanguageProps (
  val sheetTitle: String,
  val sheetBody: String,
  val sheetButtonText: String,
  val sheetLinkUri: String,
  val sheetLinkText: String,
  val sheetActionTitle: String,
  val infoTitle: String,
  val infoBody: String,
  val infoActionTitle: String
)
{
  companion object {
    /**
     * Reads entries by index in the order toList writes them, so fromList(p.toList()) equals p.
     * Fewer than nine entries throws IndexOutOfBoundsException, a null or non-String entry fails
     * its cast, and entries after index 8 are ignored.
     */
    fun fromList(pigeonVar_list: List<Any?>): UnsupportedLanguageProps {
      val sheetTitle = pigeonVar_list[0] as String
      val sheetBody = pigeonVar_list[1] as String
      val sheetButtonText = pigeonVar_list[2] as String
      val sheetLinkUri = pigeonVar_list[3] as String
      val sheetLinkText = pigeonVar_list[4] as String
      val sheetActionTitle = pigeonVar_list[5] as String
      val infoTitle = pigeonVar_list[6] as String
      val infoBody = pigeonVar_list[7] as String
      val infoActionTitle = pigeonVar_list[8] as String
      return UnsupportedLanguageProps(sheetTitle, sheetBody, sheetButtonText, sheetLinkUri, sheetLinkText, sheetActionTitle, infoTitle, infoBody, infoActionTitle)
    }
  }
  /**
   * This order is the list layout that fromList reads, so reordering here without changing the
   * matching indexes there breaks round trips.
   */
  fun toList(): List<Any> {
    return listOf(
      sheetTitle,
      sheetBody,
      sheetButtonText,
      sheetLinkUri,
      sheetLinkText,
      sheetActionTitle,
      infoTitle,
      infoBody,
      infoActionTitle,
    )
  }
}
