/*
 * Plain enum naming the two title bar buttons a mini-app page reports.
 */
package us.zoom.proguard

/** A button pressed in a mini-app page's title bar. */
enum class ZappTitleBarAction {
    MORE,
    CLOSE
}
