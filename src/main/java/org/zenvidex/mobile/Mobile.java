/*
 * Static entry points into the native library; the static block sets up Seq and then the native
 * side, and touch lets other classes trigger that setup.
 */
package org.zenvidex.mobile;

import go.Seq;

public abstract class Mobile {

    private Mobile() {} // uninstantiable

    public static native String decodeLink(String link) throws Exception;

    public static native String encodeProfile(String profileJSON) throws Exception;

    public static native Admin newAdmin(String configJSON) throws Exception;

    public static native Session newSession(String secretHex, String endpointID) throws Exception;

    public static void touch() {}

    static {
        Seq.touch();
        _init();
    }

    private static native void _init();
}
