/*
 * Persists crash-report events as JSON files in per-session directories and lists the stored
 * report files. writeEvent encodes an event and names the file from a shared atomic counter. It
 * writes the file for the session, then deletes the oldest ordinary event files beyond a limit
 * read from settings; files with the "_" priority suffix are never pruned. Static helpers read and
 * write UTF-8 text and delete lists of files. listSessionFiles gathers report files from the
 * store's directories in a fixed group order.
 */
package crashreport.session;

import android.util.Log;

import com.google.firebase.crashlytics.internal.model.l_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import crashcommon.FileSortComparator;
import crashencoding.EncoderHolder;
import crashsettings.SettingsHolder;
import crashsettings.SettingsProvider;
import jsonencoding.JsonEventEncoder;

public final class SessionEventWriter {
    public static final FileNameReverseComparator REVERSE_NAME_COMPARATOR = new FileNameReverseComparator();
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public final CrashlyticsFileStore fileStore;
    /**
     * Shared by all writeEvent calls, so concurrent writers on this instance get distinct,
     * increasing sequence numbers.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public final SettingsHolder settingsProvider;
    public static final int MAX_EVENTS = 15;
    public static final EventFileFilter EVENT_FILTER = new EventFileFilter();
    public static final EncoderHolder ENCODER = new EncoderHolder();

    public SessionEventWriter(CrashlyticsFileStore fileStore, SettingsProvider settingsProvider) {
        this.fileStore = fileStore;
        this.settingsProvider = settingsProvider;
    }

    /**
     * The result of each File.delete is ignored, so a file that cannot be removed stays and no
     * error is reported.
     */
    public static void deleteFiles(List list) {
        for (File file : (List<File>) list) {
            file.delete();
        }
    }

    public static String readFileText(File file) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // Reads the whole file in 8 KB chunks. read returns -1 at end of file, which ends the
            // loop and decodes the collected bytes as UTF-8.
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return new String(byteArrayOutputStream.toByteArray(), UTF8_CHARSET);
                }
            }
        }
    }

    /**
     * Writes the text as UTF-8 and replaces any existing content. The writer is closed on both
     * paths, and a close failure after a write failure is attached as suppressed rather than
     * hiding the first error.
     */
    public static void writeFileText(File file, String text) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), UTF8_CHARSET);
        try {
            outputStreamWriter.write(text);
            outputStreamWriter.close();
        } catch (Throwable error) {
            try {
                outputStreamWriter.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    public final ArrayList listSessionFiles() {
        ArrayList arrayList = new ArrayList();
        CrashlyticsFileStore crashlyticsFileStore = this.fileStore;
        arrayList.addAll(CrashlyticsFileStore.toList(crashlyticsFileStore.priorityReportsDir.listFiles()));
        arrayList.addAll(CrashlyticsFileStore.toList(crashlyticsFileStore.nativeReportsDir.listFiles()));
        FileNameReverseComparator reverseComparator = REVERSE_NAME_COMPARATOR;
        // Priority and native report files are merged and sorted together by descending name.
        // Ordinary report files are then sorted the same way on their own and appended, so the
        // first group always comes before the second.
        Collections.sort(arrayList, reverseComparator);
        List reportFiles = CrashlyticsFileStore.toList(crashlyticsFileStore.reportsDir.listFiles());
        Collections.sort(reportFiles, reverseComparator);
        arrayList.addAll(reportFiles);
        return arrayList;
    }

    public final void writeEvent(l_2 event, String sessionId, boolean isHighPriority) {
        CrashlyticsFileStore crashlyticsFileStore = this.fileStore;
        int maxEvents = ((SettingsProvider) this.settingsProvider).getSettings().sessionData.maxEventCount;
        ENCODER.getClass();
        JsonEventEncoder encoder = EncoderHolder.encoder;
        StringWriter writer = new StringWriter();
        try {
            encoder.encode(event, writer);
        } catch (IOException ignored) {
        }
        String json = writer.toString();
        int andIncrement = this.eventCounter.getAndIncrement();
        // Ten-digit zero padding keeps name order equal to counter order for non-negative counts.
        // For example, count 42 gives "event0000000042", or "event0000000042_" for a high-priority
        // event.
        String fileName = "event" + String.format(Locale.US, "%010d", Integer.valueOf(andIncrement)) + (isHighPriority ? "_" : "");
        try {
            // A write failure is only logged, and the pruning below still runs.
            writeFileText(crashlyticsFileStore.getSessionFile(sessionId, fileName), json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
        }
        File sessionDir = new File(crashlyticsFileStore.sessionsDir, sessionId);
        sessionDir.mkdirs();
        // Only non-priority event files are counted and pruned, so high-priority files never count
        // toward the limit.
        List<File> eventFiles = CrashlyticsFileStore.toList(sessionDir.listFiles(new NonPriorityEventFilter()));
        Collections.sort(eventFiles, new FileSortComparator(1));
        // Delete non-priority events beyond the configured limit.
        int size = eventFiles.size();
        // Deletes from the front of the sorted list until the count reaches the limit. For
        // example, 17 files with a limit of 15 remove the first two.
        for (File file : eventFiles) {
            if (size <= maxEvents) {
                return;
            }
            CrashlyticsFileStore.delete(file);
            size--;
        }
    }
}
