// Stand-in for Crashlytics' JSON event encoder (merged into the app under a new name); Firebase is
// not served by any registry here. Writes the event's text form as a JSON string.
package jsonencoding;

import com.google.firebase.crashlytics.internal.model.l_2;

import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

public class JsonEventEncoder {
    public void encode(l_2 event, Writer writer) throws IOException {
        writer.write(JSONObject.quote(String.valueOf(event)));
    }
}
