/*
 * Holds the single medium-length date format used to show certificate dates.
 */
package com.cisco.anyconnect.vpn.android.ui;

import java.text.DateFormat;

public class Globals {
    public static final DateFormat CERT_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);
}
