/*
 * Checks CN extraction for a backslash-escaped comma, for quoted values that follow a space after
 * the comma, and for a name that has no CN.
 */
package com.cisco.anyconnect.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class X509NameParserTest {
    @Test
    public void shortNameIsTheUnescapedCnValue() {
        assertEquals("Doe, John",
                     new X509NameParser(new X500Principal("CN=Doe\\, John,O=Acme")).getShortName());
        // A lambda supplies the name exactly as written, so the quoted form reaches the parser
        // unchanged.
        Principal quoted = () -> "O=\"Acme, Inc.\", CN=\"Smith, J\"";
        assertEquals("Smith, J", new X509NameParser(quoted).getShortName());
        assertNull(new X509NameParser(new X500Principal("O=Acme,C=DE")).getShortName());
    }
}
