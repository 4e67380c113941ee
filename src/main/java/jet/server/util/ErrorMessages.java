package jet.server.util;

import java.io.PrintStream;

/**
 * Contains methods for printing standard error messages (error,
 * warning, and fatal Error) and informational messages (messages).
 */
public class ErrorMessages extends ErrorFormatter
{

    /**
     * Does nothing.
     */
    public void ErrorMessages()
    {
    }


    /**
     * Format and print an error message.
     *
     * @param message error message
     */
    public static void error(String message)
    {
        printMessage("ERROR", message);
    }


    /**
     * Print an error message and stack trace for the error.
     *
     * @param message  message string
     * @param e  exception associated with error
     */
    public static void error(String message, Throwable e)
    {
        printMessage("ERROR", message);
        e.printStackTrace(err);
    }


    /**
     * Format and print a warning message
     *
     * @param message warning message
     */
    public static void warning(String message)
    {
        printMessage("WARNING", message);
    }


    /**
     * Print a warning message and stack trace for the warning
     *
     * @param message  message string
     */
    public static void warning(String message, Throwable e)
    {
        printMessage("WARNING", message);
        e.printStackTrace(err);
    }


    /**
     * Format and print a fatal error message.
     *
     * @param message fatal error message
     * @param exitCode exit code, not used
     */
    public static void fatalError(String message, int exitCode)
    {
        printMessage("UNRECOVERABLE ERROR", message);
    }


    /**
     * Print a fatal error message and stack trace for the error
     *
     * @param message  message string
     * @param exitCode exit code, not used
     */
    public static void fatalError(String message,
                                         Throwable e,
                                         int exitCode)
    {
        printMessage("UNRECOVERABLE ERROR", message);
        e.printStackTrace(err);
    }

    /**
     * Prints just the message to the error stream with the message prefix.
     */
    public static void message(String message)
    {
        printMessage(null, message);
    }

    /**
     * Sets the prefix used for errors, warnings and messages
     */
    public static void setMessagePrefix(String prefix)
    {
        // A null prefix drops both the prefix and its following ": ".
        messagePrefix = prefix;
    }

    /**
     * Sets the stream used for output (default is System.err)
     */
    public static void setErrorStream(PrintStream ps)
    {
        err = ps;
    }

}  // end of class ErrorMessages
