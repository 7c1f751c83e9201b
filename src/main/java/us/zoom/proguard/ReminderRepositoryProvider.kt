/*
 * Returns the one shared reminder repository, the same object for every messenger passed in.
 */
package us.zoom.proguard

/** The reminder store of a messenger; the process has one messenger, and the engine one store. */
object ReminderRepositoryProvider {
    @JvmStatic
    fun getReminderRepository(messenger: Messenger): ReminderRepository = ReminderRepository.INSTANCE
}
