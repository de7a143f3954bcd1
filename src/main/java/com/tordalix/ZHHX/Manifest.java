/*
 * Exposes one custom permission name as a string constant for code references.
 */
package com.tordalix.ZHHX;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tordalix.ZHHX.permission.C2D_MESSAGE";
    }
}
