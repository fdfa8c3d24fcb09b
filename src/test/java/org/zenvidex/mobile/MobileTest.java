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
}
