package org.zenvidex.mobile;

import static org.junit.Assert.*;

import org.junit.Test;

public class MobileTest {
    @Test
    public void linkHoldsProfile() throws Exception {
        assertEquals("{}", Mobile.decodeLink(Mobile.encodeProfile("{}")));
        assertThrows(Exception.class, () -> Mobile.decodeLink("e30"));
        assertThrows(Exception.class, () -> Mobile.encodeProfile("{"));
    }

    @Test
    public void adminInstallsEndpoint() throws Exception {
        Admin admin = Mobile.newAdmin("{\"listen\":\"127.0.0.1:0\"}");
        assertEquals("not installed", admin.status());
        assertThrows(Exception.class, admin::fingerprint);
        assertThrows(Exception.class, () -> admin.install("["));
        String[] p = admin.install("{\"a\":1}").split("\"");
        assertTrue(p[1].equals("a") && p[9].matches("[0-9a-f]{64}") && admin.fingerprint().matches("[0-9a-f]{16}"));
        assertEquals("serving " + p[5] + " to 0 peers", admin.status());
        admin.close();
    }
}
