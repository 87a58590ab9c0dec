/*
 * Formats log entries from a caller's stack trace and writes them at error, debug or info level;
 * nothing is written unless Config.IS_DEBUGGING is set.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.util.Log;

import com.ixsalin.clinisys.demandeconge.param.Config;

/**
 * Logs through android.util.Log when Config.IS_DEBUGGING is on. Callers pass
 * new Exception().getStackTrace(), whose element 0 is the calling method: its class gives the tag,
 * its method and line prefix the message.
 */
public class MessageLog {

    private static String getTag(StackTraceElement[] stackTrace) {
        if (stackTrace == null || stackTrace.length == 0) {
            return "MessageLog";
        }
        String className = stackTrace[0].getClassName();
        // Example: a class name a.b.LoginActivity gives the tag LoginActivity; a name with no dot
        // is kept whole because lastIndexOf returns -1.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static String getMessage(StackTraceElement[] stackTrace, String message) {
        if (stackTrace == null || stackTrace.length == 0) {
            return String.valueOf(message);
        }
        // Example: a call from connexion yields "connexion(N) : message", where N is that frame's
        // line number.
        return stackTrace[0].getMethodName() + "(" + stackTrace[0].getLineNumber() + ") : " + message;
    }

    public static void CatchMessage(StackTraceElement[] stackTrace, Exception e) {
        if (Config.IS_DEBUGGING) {
            // The exception is also passed as the throwable, so its own stack trace is logged;
            // String.valueOf turns a null exception into "null".
            Log.e(getTag(stackTrace), getMessage(stackTrace, String.valueOf(e)), e);
        }
    }

    public static void MessageDebug(StackTraceElement[] stackTrace, String message) {
        if (Config.IS_DEBUGGING) {
            Log.d(getTag(stackTrace), getMessage(stackTrace, message));
        }
    }

    public static void MessageError(StackTraceElement[] stackTrace, String message) {
        if (Config.IS_DEBUGGING) {
            Log.e(getTag(stackTrace), getMessage(stackTrace, message));
        }
    }

    public static void MessageInfo(StackTraceElement[] stackTrace, String message) {
        if (Config.IS_DEBUGGING) {
            Log.i(getTag(stackTrace), getMessage(stackTrace, message));
        }
    }
}
