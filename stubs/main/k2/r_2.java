// Stand-in for a Firebase datatransport cursor reader (minified); Firebase is not served by any
// registry here. Reads the last metrics upload time and spans it to the given time.
package k2;

import android.database.Cursor;

public class r_2 implements s_2.a_2<Cursor, g2.e_2> {
    private final long now;

    public r_2(long now) {
        this.now = now;
    }

    @Override
    public g2.e_2 apply(Cursor cursor) {
        long start = cursor.moveToNext() ? cursor.getLong(0) : 0L;
        return new g2.e_2(start, now);
    }
}
