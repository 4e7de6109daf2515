/*
 * Suspending entry point that calls DbUpdateHelper.runUpdate for the given helper.
 */
package app.billing

class DeltaDbLinkTask(private val owner: DbUpdateHelper) {
    suspend operator fun invoke() {
        DbUpdateHelper.runUpdate(owner)
    }
}
