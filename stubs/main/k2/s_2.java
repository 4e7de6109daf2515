// Stand-in for Firebase datatransport's SQLite event store (minified); Firebase is not served by
// any registry here.
package k2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.function.Supplier;

public class s_2 {
    public static final a2.b_2 t = new a2.b_2();

    private final SQLiteOpenHelper helper;
    /** Wall clock. */
    public Clock p = System::currentTimeMillis;
    /** Supplies the app's package name. */
    public Supplier<String> s = () -> "";

    public s_2(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Applies fn to the cursor, then closes it. */
    public static <T> T r(Cursor cursor, a_2<Cursor, T> fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase f() {
        return helper.getWritableDatabase();
    }

    /** Page count of the database. */
    public long h() {
        return f().compileStatement("PRAGMA page_count").simpleQueryForLong();
    }

    public interface a_2<T, U> {
        U apply(T input);
    }

    /** Type of the clock field. */
    public interface Clock {
        long a();
    }
}
