/*
 * Checks that a profile survives link encoding and that an admin-run endpoint relays a byte from
 * one session's tun descriptor to another's.
 */
package org.zenvidex.mobile;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

public class MobileTest {
    @Test
    public void linkHoldsProfile() throws Exception {
        assertEquals("{}", Mobile.decodeLink(Mobile.encodeProfile("{}")));
        // Input not made by encodeProfile, and invalid JSON, must be rejected.
        assertThrows(Exception.class, () -> Mobile.decodeLink("e30"));
        assertThrows(Exception.class, () -> Mobile.encodeProfile("{"));
    }

    @Test
    public void endpointRelaysBetweenSessions() throws Exception {
        Admin admin = Mobile.newAdmin("{\"listen\":\"127.0.0.1:0\"}");
        assertEquals("not installed", admin.status());
        assertThrows(Exception.class, admin::fingerprint);
        assertThrows(Exception.class, () -> admin.install("["));
        // Splitting on double quotes puts quoted strings at odd indexes; the third and fifth feed
        // the sessions, and the third is the endpoint reported later.
        String[] p = admin.install("{\"a\":1}").split("\"");
        assertTrue(admin.fingerprint().matches("[0-9a-f]{16}"));
        Session a = Mobile.newSession(p[9], p[5]), b = new Session(p[9], p[5]);
        a.probe();
        b.waitPeers();
        File in = new File("target/in"), out = new File("target/out");
        new FileOutputStream(in).write(69);
        // startTun takes a raw int descriptor, read here from a private field by reflection.
        var fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        b.startTun(fd.getInt(new FileOutputStream(out).getFD()));
        a.startTun(fd.getInt(new FileInputStream(in).getFD()));
        // Gives the relay time to carry the byte before out is read.
        Thread.sleep(500);
        assertEquals(69, new FileInputStream(out).read());
        assertEquals("serving " + p[5] + " to 2 peers", admin.status());
        assertEquals("endpoint " + p[5] + ", address " + b.address() + ", peers 1", b.diagnostics());
    }
}
