// Stand-in for a minified Crashlytics session event model; Firebase is not served by any registry
// here. Used only as a type.
package com.google.firebase.crashlytics.internal.model;

public class l_2 {
}
