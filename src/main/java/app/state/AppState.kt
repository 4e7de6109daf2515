package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * App-wide update state: isUpdating is set while a database update runs, so the refresh button
 * does not start a second one.
 */
object AppState {
    /**
     * Volatile, so a value written on a worker thread is seen by the UI thread without locking.
     */
    @Volatile
    var isUpdating = false

    fun setUpdateState(updating: Boolean) {
        isUpdating = updating
    }

    fun createScope(dispatcher: CoroutineDispatcher) = CoroutineScope(dispatcher)

    fun launch(scope: CoroutineScope, job: Runnable): Job = scope.launch { job.run() }
}
