/*
 * Compares a certificate's validity window with the current time and returns the two flags
 * together with the colour to show for each date.
 */
package com.cisco.anyconnect.vpn.android.ui;

import android.content.res.Resources;

import com.cisco.anyconnect.vpn.android.R;

import java.security.cert.X509Certificate;
import java.util.Date;

public class CertUtils {
    /**
     * Result holder; the colours are resolved colour ints, not resource ids.
     */
    public static class CertValidity {
        public boolean isNotYetValid;
        public boolean isExpired;
        public int notBeforeColor;
        public int notAfterColor;
    }

    /**
     * Judges the certificate's dates against now. An invalid date gets the invalid date color,
     * a valid one validColor.
     */
    public static CertValidity getCertValidity(Resources res, X509Certificate cert, int validColor) {
        CertValidity validity = new CertValidity();
        Date now = new Date();
        int invalidColor = res.getColor(R.color.cert_invalid_date, null);
        // before and after are strict, so an instant exactly on either bound still counts as
        // valid.
        validity.isNotYetValid = now.before(cert.getNotBefore());
        validity.isExpired = now.after(cert.getNotAfter());
        validity.notBeforeColor = validity.isNotYetValid ? invalidColor : validColor;
        validity.notAfterColor = validity.isExpired ? invalidColor : validColor;
        return validity;
    }
}
