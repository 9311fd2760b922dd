package util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Text of an exception for the log. */
public class ExceptionUtils {

    /** The exception with its stack trace and causes; "null" for none. */
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
