/*
 * Holds one custom permission name as a constant for use from code.
 */
package com.fenlato.qingxietouzi;

public final class Manifest {
    public static final class permission {
        public static final String jqb="getui.permission.GetuiService.jqb";
    }
}
