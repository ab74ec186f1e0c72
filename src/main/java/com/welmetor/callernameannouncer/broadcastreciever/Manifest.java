/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.welmetor.callernameannouncer.broadcastreciever;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.welmetor.callernameannouncer.permission.C2D_MESSAGE";
    }
}
