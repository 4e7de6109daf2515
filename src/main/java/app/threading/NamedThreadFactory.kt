/*
 * Creates threads that all share one fixed name and the given daemon setting, however many it
 * makes.
 */
package app.threading

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(
        private val threadName:String,
        private val daemon:Boolean
): ThreadFactory{

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, threadName)
        thread.isDaemon = daemon
        return thread
    }
}
