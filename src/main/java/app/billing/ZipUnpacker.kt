/*
 * Extracts the file entries of a zip archive under a target folder, and as a g0_2 returns a new
 * r0_2 from a(). Paths are built by plain string concatenation, so zipFilePath and unzipAtLocation
 * must end with a separator. An IOException stops extraction and leaves the entries already
 * written in place. The exception is then passed to f_2.a().c rather than thrown.
 */
package app.billing

import com.google.android.play.core.assetpacks.r0_2
import m5.f_2
import y4.g0_2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

open class ZipUnpacker : g0_2 {

    final override fun a(): Any = r0_2()

    companion object {

        fun unzip(zipFilePath: String, filename: String, unzipAtLocation: String) {
            try {
                val fin = FileInputStream(zipFilePath + filename)
                val zin = java.util.zip.ZipInputStream(BufferedInputStream(fin))
                var ze: java.util.zip.ZipEntry?
                var size: Int
                val buffer = ByteArray(1024)

                // use closes the zip stream, and with it the file stream, even when extraction
                // fails partway.
                zin.use { while (true) {
                    ze = zin.getNextEntry()
                    val entryName = ze?.getName() ?: ""
                    if (ze == null) break

                    // Entries with ".." segments would be written outside the target directory
                    if (entryName.split('/', '\\').contains("..")) continue

                    if (ze.isDirectory()) {
                        File("$unzipAtLocation$entryName").mkdirs()
                        continue
                    }

                    // Archives need not list the folders of nested entries.
                    File("$unzipAtLocation$entryName").parentFile?.mkdirs()
                    java.io.FileOutputStream("$unzipAtLocation$entryName").use { fout ->

                    while (true) {
                        // Copies in 1024-byte chunks; read returns -1 at the end of the current
                        // entry, not at the end of the archive.
                        size = zin.read(buffer)
                        if (size == -1) break
                        fout.write(buffer, 0, size)
                    }

                    }
                    // Closing the entry lets the next getNextEntry call start at the following
                    // entry.
                    zin.closeEntry()
                } }

            } catch (e: IOException) {
                f_2.a().b("This is the unpackZip func exception!")
                f_2.a().b("ZIP: $filename")
                f_2.a().c(e)
            }
        }
    }
}
