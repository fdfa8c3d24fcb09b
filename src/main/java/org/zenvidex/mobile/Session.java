/*
 * Java handle for a native session built from a hex secret and an endpoint ID; it holds only an
 * integer reference number that Seq maps to the native object, which every native method acts on.
 */
package org.zenvidex.mobile;

import go.Seq;

public final class Session implements Seq.Proxy {
    private final int refnum;

    static {
        // Forces Mobile's static setup before any native call here.
        Mobile.touch();
    }

    @Override public final int incRefnum() {
        // Raises the native-side count for this number before handing it out, so the object
        // survives the transfer.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public Session(String secretHex, String endpointID) {
        this.refnum = __NewSession(secretHex, endpointID);
        Seq.trackGoRef(refnum, this);
    }

    Session(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Session)) {
            return false;
        }
        Session that = (Session)o;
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
        b.append("Session").append("{");
        return b.append("}").toString();
    }

    private static native int __NewSession(String secretHex, String endpointID);

    public native String address();

    public native void close();

    public native String diagnostics();

    public native void probe() throws Exception;

    public native void startTun(long fd) throws Exception;

    public native void waitPeers() throws Exception;
}
