// Stand-in for Google Play services' Scope; Play services are not served by any registry here.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;
    private final int versionCode;

    public Scope(String scopeUri, int versionCode) {
        this.scopeUri = scopeUri;
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
