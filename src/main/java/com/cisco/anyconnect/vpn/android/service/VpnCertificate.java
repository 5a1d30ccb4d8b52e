/*
 * Wraps a certificate together with the SHA-1 digest of its DER encoding, computed once when it is
 * constructed. equals and hashCode use only that digest, so two wrappers of the same encoded
 * certificate match.
 */
package com.cisco.anyconnect.vpn.android.service;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * One X.509 certificate, known by the SHA-1 hash of its DER encoding.
 */
public class VpnCertificate {
    private final X509Certificate mCert;
    private final byte[] mHash;

    public VpnCertificate(X509Certificate cert) throws GeneralSecurityException {
        mCert = cert;
        mHash = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
    }

    public X509Certificate GetX509() {
        return mCert;
    }

    public byte[] GetHash() {
        // A copy is returned so that callers cannot change the digest that equals relies on.
        return mHash.clone();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof VpnCertificate) && Arrays.equals(mHash, ((VpnCertificate) o).mHash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mHash);
    }
}
