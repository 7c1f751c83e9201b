package us.zoom.proguard

/** The share sources as the share UI names them. */
class ShareSourceInfo {
    /** A sharing user in a conference instance. */
    data class Item(val instId: Int, val userId: Long)
}
