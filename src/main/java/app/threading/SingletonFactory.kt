package app.threading

import okhttp3.Call
import okhttp3.EventListener

/**
 * Hands out the same listener for every call.
 */
class SingletonFactory(
        private val instance: EventListener
) : EventListener.Factory {

    /**
     * Every call gets the one listener, so it must cope with events from concurrent calls.
     */
    override fun create(call: Call) = instance
}
