/*
 * All four level methods funnel into println, which joins the parts into one string and writes it
 * with Log.println at the given priority.
 */
package flow.frame.util;

import android.util.Log;

/**
 * Logs the given parts joined into one message; a Throwable part is written with its stack trace.
 */
public class FlowLog {

    public static void v(String tag, Object... msgs) {
        println(Log.VERBOSE, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        println(Log.DEBUG, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        println(Log.WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        println(Log.ERROR, tag, msgs);
    }

    public static void println(int priority, String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array logs an empty message.
        if (msgs != null) {
            for (Object msg : msgs) {
                // A Throwable starts on its own line with its full stack trace, e.g. d(tag, "fail
                // ", e) gives "fail " then a newline and the trace.
                if (msg instanceof Throwable) {
                    sb.append('\n').append(Log.getStackTraceString((Throwable) msg));
                } else {
                    // Parts are joined with no separator, and a null part prints as "null", so
                    // callers put spaces in the parts themselves.
                    sb.append(msg);
                }
            }
        }
        Log.println(priority, tag, sb.toString());
    }
}
