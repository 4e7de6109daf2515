package app.billing

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the update request with the app's user agent and hands the response body to the
 * progress listener as it is read.
 */
class UserAgentInterceptor(private val userAgent: String, private val listener: AutoUpdater.ProgressListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Replaces any User-Agent the request already had.
        val response = chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
        // Status and headers stay as they are; only the body is wrapped so reads report progress.
        return response.newBuilder().body(AutoUpdater.ProgressResponseBody(response.body, listener)).build()
    }
}
