/*
 * Declares the same C2D_MESSAGE permission string as the other Manifest class, in a separate
 * package.
 */
package com.google.firebase.config.license;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.mobileapp.permission.C2D_MESSAGE";
    }
}
