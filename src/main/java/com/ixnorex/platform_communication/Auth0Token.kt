/*
 * Carries one token string across the Flutter channel, converting it to and from a one-element
 * list.
 */
package com.ixnorex.platform_communication

data class Auth0Token (
  val jwt: String
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): Auth0Token {
      val jwt = pigeonVar_list[0] as String
      return Auth0Token(jwt)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      jwt,
    )
  }
}
