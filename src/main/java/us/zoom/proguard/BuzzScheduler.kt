/*
 * Tracks pending buzzes in insertion order under the instance lock; DEFAULT is one shared
 * instance, exposed as a static field to Java.
 */
package us.zoom.proguard

/** The sends whose work is still running: a buzz is held from its creation until the step that finishes it removes it. */
class BuzzScheduler {
    private val buzzes = LinkedHashSet<SchedulableBuzz>()

    @Synchronized
    fun schedule(buzz: SchedulableBuzz) {
        // Adding a buzz that is already held, by equals, changes nothing.
        buzzes.add(buzz)
    }

    @Synchronized
    fun remove(buzz: SchedulableBuzz) {
        buzzes.remove(buzz)
    }

    companion object {
        @JvmField
        val DEFAULT = BuzzScheduler()
    }
}
