package org.selteto.monitorserver.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tools {

    /**
     * The stack trace of t as text, for the log.
     */
    public static String getTrace(Throwable t) {
        // Collects the whole trace, causes included, as one string.
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
