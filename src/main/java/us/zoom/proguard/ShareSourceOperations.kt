/*
 * Lists share-source operations under the same names and signatures as ShareSourceRepository's
 * methods, plus listener registration from ShareSourceListenerRegistry.
 */
package us.zoom.proguard

interface ShareSourceOperations : ShareSourceListenerRegistry {
    fun release()

    fun setDisplayShareSource(info: DisplayShareSource?)

    fun applyShareSource(info: DisplayShareSource?)

    fun updateRecommendedShareSource(info: DisplayShareSource)

    fun isValidShareSource(info: DisplayShareSource): Boolean

    fun getDisplayShareSource(): DisplayShareSource

    fun setChangeReason(reason: ShareSourceReason)
}
