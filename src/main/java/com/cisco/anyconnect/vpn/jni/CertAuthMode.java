/*
 * The certificate authentication modes that the selection list lets a user pick.
 */
package com.cisco.anyconnect.vpn.jni;

public enum CertAuthMode {
    Disabled,
    Automatic,
    Manual
}
