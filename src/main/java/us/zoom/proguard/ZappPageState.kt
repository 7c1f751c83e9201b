/*
 * Plain enum of the three load states of a mini-app page, with no data attached.
 */
package us.zoom.proguard

/** Where the page of the shown mini-app stands. */
enum class ZappPageState {
    LOADING,
    LOADED,
    ERROR
}
