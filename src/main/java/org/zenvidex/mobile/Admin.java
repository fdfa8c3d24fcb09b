/*
 * Java handle for a native object built from a JSON config string; it holds only an integer
 * reference number, and each native method acts on the object that number names.
 */
package org.zenvidex.mobile;

import go.Seq;

public final class Admin implements Seq.Proxy {
    private final int refnum;

    static {
        // Loading Mobile runs its static setup first, so the native bridge is ready before any
        // call.
        Mobile.touch();
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public Admin(String configJSON) {
        this.refnum = __NewAdmin(configJSON);
        // Registers this wrapper with Seq under the new number, tying the native object's lifetime
        // to this instance.
        Seq.trackGoRef(refnum, this);
    }

    Admin(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Admin)) {
            return false;
        }
        Admin that = (Admin)o;
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Admin").append("{");
        return b.append("}").toString();
    }

    private static native int __NewAdmin(String configJSON);

    public native void close();

    public native String fingerprint() throws Exception;

    public native String install(String options) throws Exception;

    public native String status();
}
