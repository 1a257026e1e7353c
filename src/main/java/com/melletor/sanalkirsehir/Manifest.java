/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.melletor.sanalkirsehir;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melletor.sanalkirsehir.permission.C2D_MESSAGE";
    }
}
