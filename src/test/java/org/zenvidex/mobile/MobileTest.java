package org.zenvidex.mobile;

import static org.junit.Assert.*;

import org.junit.Test;

public class MobileTest {
    @Test
    public void profileComesBackFromItsLink() throws Exception {
        String link = Mobile.encodeProfile("{\"a\":1}");
        assertEquals("{\"a\":1}", Mobile.decodeLink(link));
        assertThrows(Exception.class, () -> Mobile.decodeLink(link.substring(1)));
        assertThrows(Exception.class, () -> Mobile.encodeProfile("{"));
    }
}
