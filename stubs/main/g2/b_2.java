// Stand-in for Firebase datatransport's global metrics (minified); Firebase is not served by any
// registry here.
package g2;

public final class b_2 {
    private final d_2 storageMetrics;

    public b_2(d_2 storageMetrics) {
        this.storageMetrics = storageMetrics;
    }
}
