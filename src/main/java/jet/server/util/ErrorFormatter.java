package jet.server.util;

import java.io.PrintStream;

/**
 * Contains methods for printing output of ErrorMessages and
 * StatusMessages objects
 */
class ErrorFormatter
{
	// No constructor: this class is only to be treated statically

    private static StringBuffer buffer = new StringBuffer();

    private static String lineSeparator =
        System.getProperty("line.separator");

    /**
     * Message prefix prepended to output lines.  The default value is
     * "JRServer".
     * @see #messagePrefix
     */
    protected static String messagePrefix = "JRServer";

    /**
     * Stream to which to write output, default is system err stream.
     * @see #messagePrefix
     */
    protected static PrintStream err = System.err;

    /**
     * Format a message from an optional prefix, an optional severity
     * and the message text.
     */
    static synchronized String formatMessage(String prefix,
                                                    String severity,
                                                    String message)
    {
        buffer.setLength(0);

        // Messages start with the prefix followed by the severity.
        if (prefix != null)
        {
            buffer.append(prefix);
            // If appending severity, make sure there is a space between
	    // the prefix and the severity.
            if (severity != null)
                buffer.append(" ");
        }

        // Append severity if present
        if (severity != null)
            buffer.append(severity);

        // If there is either a prefix or a severity, add a colon prefix
        // to the message text.
        if (prefix != null || severity != null)
            buffer.append(": ");

        // Add the message text.
        buffer.append(message);

        return buffer.toString();
    }

    /**
     * Writes to the current err stream with the current prefix, so later setter calls affect every
     * later message.
     */
    static void printMessage(String severity, String message)
    {
        err.print(
            formatMessage(messagePrefix, severity, message) + lineSeparator);
    }
} // end of class ErrorFormatter
