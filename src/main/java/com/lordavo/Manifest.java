/*
 * Holds a permission name as a string constant for code to reference.
 */
package com.lordavo;

public final class Manifest {

    public static final class permission {
        public static final String lordavo="getui.permission.GetuiService.com.lordavo";
    }
}
