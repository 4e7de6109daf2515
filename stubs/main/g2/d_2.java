// Stand-in for Firebase datatransport's storage metrics (minified); Firebase is not served by any
// registry here.
package g2;

public final class d_2 {
    private final long currentCacheSizeBytes;
    private final long maxCacheSizeBytes;

    public d_2(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }
}
