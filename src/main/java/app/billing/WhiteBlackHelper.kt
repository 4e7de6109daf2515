package app.billing

import android.content.Context

/**
 * Limits of the free tier: the number database fills up to maxNumberEntries (one million, the
 * base AutoUpdater's fill bar uses below that size).
 */
class WhiteBlackHelper(val context: Context) {
    /**
     * A getter with a fixed value: every read gives 1000000.
     */
    val maxNumberEntries: Int
        get() = 1000000
}
