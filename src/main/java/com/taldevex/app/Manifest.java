/*
 * Groups two permission-name strings as constants in a nested class.
 */
package com.taldevex.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String app = "getui.permission.GetuiService.com.taldevex.app";
    }
}
