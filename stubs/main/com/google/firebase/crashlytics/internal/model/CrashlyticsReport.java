// Stand-in for Crashlytics' report model (minified internals); Firebase is not served by any
// registry here. Only the charset constant is used.
package com.google.firebase.crashlytics.internal.model;

import java.nio.charset.Charset;

public abstract class CrashlyticsReport {
    public static final Charset a = Charset.forName("UTF-8");
}
