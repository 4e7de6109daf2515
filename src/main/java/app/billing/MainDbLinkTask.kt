/*
 * Invoking it calls DbUpdateHelper.runUpdate with its owner and returns once that call has
 * launched its work.
 */
package app.billing

class MainDbLinkTask(private val owner: DbUpdateHelper) {
    suspend operator fun invoke() {
        DbUpdateHelper.runUpdate(owner)


    }



}
