// Stand-in for Firebase datatransport's event store config (minified); Firebase is not served by
// any registry here.
package k2;

public class e_2 {
    public static final e_2 a = new e_2(10L * 1024 * 1024);

    /** Maximum storage size in bytes. */
    public final long b;

    private e_2(long maxStorageBytes) {
        this.b = maxStorageBytes;
    }
}
