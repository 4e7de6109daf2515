// Stand-in for a Firebase datatransport cursor reader (minified); Firebase is not served by any
// registry here. The metrics-reading body was merged into the app's BwMenuHandler, which takes the
// same three values, so this hands on to it.
package u1;

import android.database.Cursor;

import app.melsanix.ui.BwMenuHandler;

import java.util.Map;

public class h_2 implements k2.s_2.a_2<Cursor, Object> {
    private final k2.s_2 store;
    private final Map metrics;
    private final g2.a_2.a_3 builder;

    public h_2(k2.s_2 store, Map metrics, g2.a_2.a_3 builder) {
        this.store = store;
        this.metrics = metrics;
        this.builder = builder;
    }

    @Override
    public Object apply(Cursor cursor) {
        return new BwMenuHandler(store, metrics, builder).apply(cursor);
    }
}
