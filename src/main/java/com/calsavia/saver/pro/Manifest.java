/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.calsavia.saver.pro;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.calsavia.saver.pro.permission.C2D_MESSAGE";
    }
}
