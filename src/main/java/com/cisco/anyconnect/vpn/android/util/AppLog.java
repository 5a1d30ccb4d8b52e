/*
 * Forwards messages to android.util.Log with the entity as the tag: DBG_ERROR at error level,
 * everything else at info.
 */
package com.cisco.anyconnect.vpn.android.util;

import android.util.Log;

public class AppLog {
    public enum Severity {
        DBG_ERROR,
        DBG_INFO
    }

    public static void logDebugMessage(Severity severity, String entity, String message) {
        // Logs with no throwable attached.
        logDebugMessage(severity, entity, message, null);
    }

    public static void logDebugMessage(Severity severity, String entity, String message,
                                       Throwable t) {
        if (Severity.DBG_ERROR == severity) {
            Log.e(entity, message, t);
        } else {
            Log.i(entity, message, t);
        }
    }
}
