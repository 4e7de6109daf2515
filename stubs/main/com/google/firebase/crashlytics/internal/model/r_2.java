// Stand-in for a minified Crashlytics thread model; Firebase is not served by any registry here.
package com.google.firebase.crashlytics.internal.model;

import immutable.ImmutableList;

public final class r_2 {
    private final String name;
    private final int importance;
    private final ImmutableList frames;

    public r_2(String name, int importance, ImmutableList frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    @Override
    public String toString() {
        return "Thread{name=" + name + ", importance=" + importance + ", frames=" + frames + "}";
    }
}
