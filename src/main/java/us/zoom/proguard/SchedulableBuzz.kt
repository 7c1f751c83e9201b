/*
 * Registers each new buzz with its scheduler during construction, so every instance is scheduled.
 */
package us.zoom.proguard

/** A send in progress, known by its request id. Its scheduler (the default one if none is given) holds it until its work is done. */
class SchedulableBuzz(val requestId: String, val scheduler: BuzzScheduler? = null) {
    init {
        (scheduler ?: BuzzScheduler.DEFAULT).schedule(this)
    }
}
