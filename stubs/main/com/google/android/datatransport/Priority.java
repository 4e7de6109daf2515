// Stand-in for Firebase datatransport's Priority; Firebase is not served by any registry here.
package com.google.android.datatransport;

public enum Priority {
    HIGHEST
}
