// Stand-in for Crashlytics' JSON report parser (merged into the app under a new name); Firebase is
// not served by any registry here.
package crashjson;

import android.util.JsonReader;
import android.util.JsonToken;

import encoding.JsonEncoder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportJsonParser {
    public static final JsonEncoder ENCODER = new JsonEncoder();

    /** Reads one stack frame object; scalar fields are kept as strings, nested values skipped. */
    public static Object parseFrame(JsonReader reader) throws IOException {
        Map<String, String> frame = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                frame.put(key, reader.nextString());
            } else if (token == JsonToken.BOOLEAN) {
                frame.put(key, String.valueOf(reader.nextBoolean()));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return frame;
    }

    public interface ObjectParser {
        Object readJson(JsonReader reader) throws IOException;
    }
}
