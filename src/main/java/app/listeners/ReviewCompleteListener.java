/*
 * Serves three callbacks. It logs whether an in-app review task succeeded, turns any Throwable
 * given to apply into a SynchronizationException about a lock timeout, and reads a JSON object
 * into a record built by o_2.a_2. The reader fills the builder field by field as keys arrive, so
 * key order does not matter and unknown keys are skipped. builder.a() produces the result once the
 * object is closed.
 */
package app.listeners;

import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.o_2;

import crashjson.ReportJsonParser;

import encoding.JsonEncoder;

import eventstore.EventStore;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import playtasks.OnCompleteCallback;
import playtasks.PlayTask;

import transport.EventEncoding;

public final class ReviewCompleteListener
  implements OnCompleteCallback, EventStore.Function, ReportJsonParser.ObjectParser
{
  @Override
  public final void onComplete(PlayTask task)
  {
    Intrinsics.checkNotNullParameter(task, "task");
    // Only the outcome is logged. The task's result is never read.
    if (task.isSuccessful())
      Log.d("Callfilter", "In-app review request success");
    else
      Log.d("Callfilter", "In-app review request failed");
    }

  @Override
  public final Object apply(Object paramObject)
  {
    // apply never returns normally, and the incoming Throwable becomes the cause of the thrown
    // exception.
    Throwable paramThrowable = (Throwable)paramObject;
    EventEncoding localEncoding = EventStore.ENCODING;
    throw new SynchronizationException("Timed out while trying to acquire the lock.", paramThrowable);
  }

  @Override
  public final Object readJson(JsonReader reader) throws IOException {
    JsonEncoder localEncoder = ReportJsonParser.ENCODER;
    o_2.a_2 builder = new o_2.a_2();
    reader.beginObject();
    while (reader.hasNext())
    {
      String key = reader.nextName();
      switch (key) {
        case "uuid":
          // Decoded with Base64.NO_WRAP; the decoded bytes are turned into a string with the report
          // charset.
          byte[] decodedBytes = Base64.decode(reader.nextString(), Base64.NO_WRAP);
          String uuid = new String(decodedBytes, CrashlyticsReport.a);
          builder.d = uuid;
          break;
        case "name":
            String name = reader.nextString();
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            builder.c = name;
          break;
        // baseAddress and size are read as longs. A key that is absent leaves its builder field
        // unset when builder.a() runs.
        case "baseAddress":
            long baseAddress = reader.nextLong();
            builder.a = baseAddress;
          break;
        case "size":
            long size = reader.nextLong();
            builder.b = size;
          break;
        default:
          reader.skipValue();
          break;
      }
      }
    reader.endObject();
    return builder.a();
   }
    }
