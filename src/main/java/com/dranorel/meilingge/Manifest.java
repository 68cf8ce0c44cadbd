/*
 * Holds the app's custom push permission name as a constant string.
 */
package com.dranorel.meilingge;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dranorel.meilingge.permission.JPUSH_MESSAGE";
    }
}
