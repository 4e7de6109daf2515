// Stand-in for a Play Core provider interface (merged into the app under a new name); Play Core is
// not served by any registry here.
package app.di;

public interface Provider {
    Object createAssetPackManager();
}
