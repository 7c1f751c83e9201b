/*
 * Sealed, so a when over it can cover Refresh and CloseApp without an else branch.
 */
package us.zoom.proguard

/** An item picked in a mini-app's action sheet. */
sealed interface IActionSheetAction {
    object Refresh : IActionSheetAction

    object CloseApp : IActionSheetAction
}
