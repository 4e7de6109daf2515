// Stand-in for a minified helper of Firebase Common; Firebase is not served by any registry here.
package com.google.firebase;

public class FirebaseCommonRegistrar {
    /** Makes an installer package name safe for use as a version tag. */
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
