/*
 * Scans the principal's name string one character at a time and splits it into type=value
 * attributes at commas that are not inside double quotes. It returns the first CN value it finds.
 * The constructor reads the name once, and getShortName rescans it on every call.
 */
package com.cisco.anyconnect.common;

import java.security.Principal;

/**
 * Reads the attributes of a distinguished name such as CN=Doe\, John,O="Acme, Inc.".
 */
public class X509NameParser {
    private final String mName;

    public X509NameParser(Principal principal) {
        mName = principal.getName();
    }

    /**
     * The CN value, unquoted and unescaped, or null where the name has no CN.
     */
    public String getShortName() {
        StringBuilder type = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean inValue = false;
        boolean quoted = false;
        for (int i = 0; i <= mName.length(); i++) {
            // A comma is supplied one step past the end so that the last attribute is also
            // checked, as in "O=Acme,CN=Doe".
            char c = (i < mName.length()) ? mName.charAt(i) : ',';
            if ('\\' == c && i + 1 < mName.length()) {
                (inValue ? value : type).append(mName.charAt(++i));
            } else if ('"' == c) {
                // Quote marks are dropped, and commas between them stay in the value, so
                // CN="Smith, J" gives Smith, J.
                quoted = !quoted;
            } else if ('=' == c && !inValue) {
                inValue = true;
            } else if (',' == c && !quoted) {
                if (type.toString().trim().equalsIgnoreCase("CN")) {
                    return value.toString().trim();
                }
                type.setLength(0);
                value.setLength(0);
                inValue = false;
            } else {
                (inValue ? value : type).append(c);
            }
        }
        return null;
    }
}
