/*
 * Reordering these constants changes their ordinals and so the mode ids.
 */
package us.zoom.component.blbase.blcore.messenger;

/** The thread a business-line message is handled on; the ordinal is the mode's id. */
public enum IZmBusinessLineThreadMode {
    Unspecified,
    Main,
    Background
}
