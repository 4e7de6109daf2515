// Stand-in for a minified AndroidX posted action that the served AndroidX version lacks (used only
// by merged Material SearchView code). It does nothing.
package androidx.activity;

public class k implements Runnable {
    private final int kind;
    private final Object target;

    public k(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
    }
}
