/*
 * Forwards reads from a wrapped okio source, adds each chunk to a running total and reports it to
 * the owning body's listener on every read.
 */
package app.billing

import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

class ProgressSource(source: BufferedSource, val progressBody: AutoUpdater.ProgressResponseBody) : ForwardingSource(source) {
    var bytesRead = 0L
    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        // The local bytesRead shadows the field. Reads of 8192, 4000, then -1 report 8192, 12192,
        // then 12192 with done true.
        this.bytesRead += if (bytesRead != -1L) bytesRead else 0
        progressBody.progressListener.onProgress(this.bytesRead, progressBody.responseBody!!.contentLength(), bytesRead == -1L)
        return bytesRead
    }
}
