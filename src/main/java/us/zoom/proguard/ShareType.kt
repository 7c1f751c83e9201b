/*
 * Two singleton cases, so a when over ShareType needs no else branch.
 */
package us.zoom.proguard

/** How the displayed share is viewed: as a normal share, or in present mode. */
sealed class ShareType {
    object Normal : ShareType()
    object PresentMode : ShareType()
}
