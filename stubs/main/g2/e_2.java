// Stand-in for Firebase datatransport's metrics time window (minified); Firebase is not served by
// any registry here.
package g2;

public final class e_2 {
    private final long startMs;
    private final long endMs;

    public e_2(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
