// Stand-in for a minified Crashlytics binary-image model and its builder; Firebase is not served by
// any registry here.
package com.google.firebase.crashlytics.internal.model;

public final class o_2 {
    private final long baseAddress;
    private final long size;
    private final String name;
    private final String uuid;

    private o_2(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "BinaryImage{baseAddress=" + baseAddress + ", size=" + size + ", name=" + name + ", uuid=" + uuid + "}";
    }

    public static final class a_2 {
        public Long a;
        public Long b;
        public String c;
        public String d;

        /** Builds the image; baseAddress, size and name are required. */
        public o_2 a() {
            String missing = "";
            if (a == null) missing += " baseAddress";
            if (b == null) missing += " size";
            if (c == null) missing += " name";
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new o_2(a, b, c, d);
        }
    }
}
