// Stand-in for Play Core's ReviewInfo; the in-app review API belongs to the Play Store, which is
// neither served by any registry nor present here. Only used as a type.
package com.google.android.play.core.review;

public class ReviewInfo {
}
